/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.result;

public class Yodo1SocialResultBase {

    public enum StatusCode {
        Failed(0), Success(1);

        private final int value;

        StatusCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public StatusCode statusCode;
}
