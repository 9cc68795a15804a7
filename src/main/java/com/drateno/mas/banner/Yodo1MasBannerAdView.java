package com.drateno.mas.banner;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a banner shows in; the banner listener names it. */
public class Yodo1MasBannerAdView extends FrameLayout {

    public Yodo1MasBannerAdView(Context context) {
        super(context);
    }
}
