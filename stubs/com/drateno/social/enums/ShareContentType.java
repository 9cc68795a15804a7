/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.enums;

public enum ShareContentType {
    Text, Image, Link
}
