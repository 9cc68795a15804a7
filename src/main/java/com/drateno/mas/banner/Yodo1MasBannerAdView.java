/*
 * Hosts one banner at a time. loadAd hands the view to the banner helper, which calls showBanner
 * with the banner that loads and reports events to the listener stored here.
 */
package com.drateno.mas.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The game's banner: it loads through the banner adapters and shows the banner that loads. */
public class Yodo1MasBannerAdView extends FrameLayout {
    /**
     * Package-private so the banner helper can read it on each event; while it is null, events go
     * unreported.
     */
    Yodo1MasBannerAdListener listener;

    public Yodo1MasBannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(Yodo1MasBannerAdListener listener) {
        this.listener = listener;
    }

    /** Loads a banner; before init the load waits for init. */
    public void loadAd() {
        Yodo1MasBannerHelper.getInstance().loadBannerAd(this);
    }

    void showBanner(View banner) {
        removeAllViews();
        // A banner still attached to another parent is detached first, because addView throws when
        // a child already has a parent.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        addView(banner);
    }
}
