/*
 * Hosts the real-name certification flow in a fullscreen activity. onCreate binds the header
 * views, draws the app icon and runs SelectViewRunnable with HOME_FLAG to pick the first screen.
 * Screens are swapped into the content container through showFragment, which also records the
 * current fragment and hands it this activity. setHomeLayout adjusts the title and back button per
 * screen, back navigation pops the fragment back stack, and notifyCallback reports an event to
 * AntiAddictionHelper and closes the activity.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.AntiAddictionHelper;
import com.drateno.anti.view.basic.CircleIconView;

/**
 * 实名认证的入口
 * */
public class Yodo1CertificationActivity extends Activity {

    private static final String TAG = "[Yodo1AntiAddiction][Yodo1CertificationActivity]";

    public static final int HOME_FLAG = 0;

    public CertificationFragment currentFragment;
    public FragmentManager fragmentManager;
    public LinearLayout backButton;
    public CircleIconView gameIcon;
    public TextView titleView;

    /**
     * Needs fragmentManager, which is set only in onCreate. Replaces whatever occupies the content
     * container; with addToBackStack true, a later pop restores the previous fragment.
     */
    public static void showFragment(Yodo1CertificationActivity activity, CertificationFragment fragment,
                                    boolean addToBackStack) {
        activity.currentFragment = fragment;
        FragmentTransaction ft = activity.fragmentManager.beginTransaction();
        ft.replace(RR.id(activity, "realname_layout_content"), activity.currentFragment);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // commit only schedules the transaction, so the fragment already holds this reference when
        // its lifecycle callbacks run.
        activity.currentFragment.activity = activity;
        ft.commit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android 8.0 uses a dedicated theme
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setTheme(RR.style(this, "Yodo1CertificationActivityTheme_Oreo"));
        }
        // The Oreo theme is applied before super.onCreate and setContentView so that it takes
        // effect.
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Taps outside the window do not close the activity.
        setFinishOnTouchOutside(false);
        setContentView(RR.layout(this, "drateno_anti_certification_main"));
        // Runs after setContentView so the window fills the screen instead of keeping the theme's
        // size.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        fragmentManager = getFragmentManager();
        backButton = findViewById(RR.id(this, "realname_btn_back"));
        gameIcon = findViewById(RR.id(this, "realname_iv_gameicon"));
        titleView = findViewById(RR.id(this, "realname_tv_title"));
        backButton.setOnClickListener(backClickListener);
        setIconDrawable(getApplicationIcon());
        YLog.i(TAG,"selectView: " + HOME_FLAG);
        // onCreate runs on the UI thread, so the runnable executes immediately, after every view
        // above is bound.
        runOnUiThread(new SelectViewRunnable(this, HOME_FLAG));
    }

    /**
     * 返回键点击响应点
     * */
    public final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Pops one back-stack entry and resets the header to its default state (flag 0).
            getFragmentManager().popBackStack();
            setHomeLayout(0);
        }
    };

    private void setIconDrawable( Drawable icon) {
        if (icon != null) {
            // Draw the icon into a bitmap of its intrinsic size
            int width = icon.getIntrinsicWidth();
            int height = icon.getIntrinsicHeight();
            // Non-opaque icons keep alpha with 4 bytes per pixel. Opaque ones use 2, so a 192x192
            // icon takes 73,728 bytes instead of 147,456.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    icon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            gameIcon.setImageBitmap(bitmap);
        } else {
            YLog.e(TAG, ", setIconDrawable error, image is null");
        }
    }

    private Drawable getApplicationIcon() {
        ApplicationInfo applicationInfo = null;
        Drawable icon = null;
        // Any lookup failure is printed and null is returned, which setIconDrawable then logs.
        try {
            PackageManager pMgr = getPackageManager();
            applicationInfo = pMgr.getApplicationInfo(getPackageName(), 0);
            icon = pMgr.getApplicationIcon(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    public final void setHomeLayout(int flag) {
        YLog.i(TAG, "setHomeLayout Yodo1CertificationMainLayout flag = " + flag);
        if (titleView != null) {
            YLog.i(TAG, "setHomeLayout Yodo1CertificationMainLayout setTitle.");
            // Flag 3 shows the help title and a visible back button. Any other flag, such as 0,
            // shows the default title and hides the button while keeping its space.
            titleView.setText((flag == 3) ? RR.string(this, "drateno_minors_view_realname_title_help")
                    : RR.string(this, "drateno_minors_view_realname_title"));
        }
        if (backButton != null) {
            YLog.i(TAG, "setHomeLayout Yodo1CertificationMainLayout setBackButton.");
            backButton.setVisibility((flag == 3) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 事件回调
     * @param  action
     *         the event action.
     * */
    public final void notifyCallback(Yodo1AntiAddictionEvent.EventAction action) {
        YLog.i(TAG, "callback, action = " + action.name() + ", msg = " );
        // The helper is notified before finish so the listener learns the outcome while the
        // activity still exists.
        AntiAddictionHelper.getInstance().notifyEventAction(action);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // On TV, back pops one entry when the stack is non-empty and resets the header.
        if (YDeviceUtils.isTvDevice(this)) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                setHomeLayout(0);
                return;
            }
        }
        // On TV with an empty stack, back only shows a toast. On other devices the default back
        // runs only while currentFragment is null, and showFragment is the only place shown here
        // that sets it.
        if (YDeviceUtils.isTvDevice(this)) {
            Toast.makeText(this, RR.stringTo(this, "drateno_minors_view_realname_toast_back_blocked"),
                    Toast.LENGTH_SHORT).show();
        } else if (currentFragment == null) {
            // Back is ignored while a fragment is shown
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // Only the superclass cleanup runs; no extra state is released.
        super.onDestroy();
    }
}
