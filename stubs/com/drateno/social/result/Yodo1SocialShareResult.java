/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.result;

public class Yodo1SocialShareResult extends Yodo1SocialResultBase {

    public static class ShareType {
        private final int value;

        public ShareType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public ShareType shareType;
}
