/*
 * Stand-in for the UC ad SDK (an ad service that cannot be had here): called members only. It
 * "loads" a full-screen video for any non-empty code id and plays it at once when shown. See
 * README, "Stand-ins".
 */
package cn.sirius.nga.ad;

import android.app.Activity;

import cn.sirius.nga.mediation.MediationBaseManager;

public class NGFullScreenVideoAd {
    private final MediationBaseManager manager;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    NGFullScreenVideoAd(String requestId) {
        manager = new MediationBaseManager(requestId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    /** Plays the video to its end and closes it. */
    public void showFullScreenVideoAd(Activity activity) {
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        }
    }
}
