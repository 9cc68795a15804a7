/*
 * Stand-in for the social SDK (sign-in and sharing, a separate SDK that cannot be had here). It
 * lets the social Unity bridge run; see README, "Stand-ins".
 */
package com.drateno.social.enums;

public enum Yodo1SocialType {
    SinaWeibo(0, "com.sina.weibo");

    private final int index;
    private final String appPackage;

    Yodo1SocialType(int index, String appPackage) {
        this.index = index;
        this.appPackage = appPackage;
    }

    public int getIndex() {
        return index;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
