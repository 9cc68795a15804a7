/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga;

import android.app.Activity;

import cn.sirius.nga.ad.NGAdNative;

public class NGAdManager {

    public String getSDKVersion() {
        return "2.0.0";
    }

    public NGAdNative createAdNative(Activity activity) {
        return new NGAdNative();
    }
}
