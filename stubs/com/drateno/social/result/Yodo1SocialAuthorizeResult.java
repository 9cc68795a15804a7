/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.result;

import com.drateno.social.enums.Yodo1SocialType;

public class Yodo1SocialAuthorizeResult extends Yodo1SocialResultBase {

    public static class Error {
        public int errorCode;
        public String errorMsg;
    }

    public Yodo1SocialType socialType;
    public boolean isFollow;
    public Error error;
    public String userID;
    public String accessToken;
    public long expirationTime;
    public String refreshToken;
}
