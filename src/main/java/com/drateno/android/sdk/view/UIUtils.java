/*
 * Adds and removes a dimmed full-screen overlay with a centered ProgressBar on top of the
 * activity's android.R.id.content, and finds it again by its tag. Both calls change views, so they
 * belong on the UI thread.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A plain blocking progress view over the activity's content. */
public class UIUtils {
    private static final String LOADING_TAG = "drateno_loading";

    public static void showLoading(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The tag check keeps repeated calls from stacking overlays, so a single hideLoading
        // removes it.
        if (content == null || content.findViewWithTag(LOADING_TAG) != null) {
            return;
        }
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setTag(LOADING_TAG);
        // An alpha of 96 out of 255 darkens the screen by about 38 percent.
        overlay.setBackgroundColor(Color.argb(96, 0, 0, 0));
        // A clickable overlay consumes touches, so the content below cannot be tapped.
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hideLoading(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View overlay = content == null ? null : content.findViewWithTag(LOADING_TAG);
        // Without an overlay this does nothing.
        if (overlay != null) {
            content.removeView(overlay);
        }
    }
}
