/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga.ad;

public class NGAdBase {

    public interface FullScreenVideoAdListener {
        void onError(int errorCode, String message);

        void onFullScreenVideoAdLoad(NGFullScreenVideoAd ad);

        void onFullScreenVideoCached(NGFullScreenVideoAd ad);
    }
}
