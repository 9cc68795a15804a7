/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.callback;

import com.drateno.social.result.Yodo1SocialResultBase;

public interface Yodo1SocialCallback {

    void didReceiveYodo1SocialResult(Yodo1SocialResultBase result);
}
