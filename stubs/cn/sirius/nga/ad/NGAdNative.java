/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga.ad;

import android.text.TextUtils;

import cn.sirius.nga.config.AdPlacement;

import java.util.UUID;

public class NGAdNative {

    /** Loads and caches a video for a non-empty code id; an empty one gets onError. */
    public void loadFullScreenVideoAd(AdPlacement placement, NGAdBase.FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(placement.getCodeId())) {
            listener.onError(40001, "code id is empty");
            return;
        }
        NGFullScreenVideoAd ad = new NGFullScreenVideoAd(UUID.randomUUID().toString());
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached(ad);
    }
}
