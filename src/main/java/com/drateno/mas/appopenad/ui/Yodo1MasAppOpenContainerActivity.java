/*
 * Shows an app open ad in its own activity. onCreate fixes the orientation, hands the activity to
 * the ad's current adapter, and listens on the local broadcast channel for the ad's result. A
 * close or a failed show finishes the activity, and onDestroy stops listening.
 */
package com.drateno.mas.appopenad.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.appopenad.Yodo1MasBroadcastAdAction;
import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * The screen an app open ad shows from outside the GP area: it shows the adapter the ad chose, in
 * the orientation captured at load, and finishes when the ad closes or fails to show.
 */
public class Yodo1MasAppOpenContainerActivity extends Activity {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Enum constants deserialize to the same instances, so comparing by reference is
            // enough; AD_OPENED or a missing extra leaves the screen open.
            Object action = intent.getSerializableExtra("adAction");
            if (action == Yodo1MasBroadcastAdAction.AD_CLOSED || action == Yodo1MasBroadcastAdAction.AD_SHOW_FAIL) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Yodo1MasAppOpenAd ad = Yodo1MasAppOpenAd.getInstance();
        // Any orientation other than landscape, an undefined one included, gives portrait.
        setRequestedOrientation(ad.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Yodo1MasAppOpenAdapterBase adapter = ad.getCurrentAppOpenAdapter();
        if (adapter == null) {
            // With nothing to show, the full-screen state is cleared and the screen finishes
            // without listening or showing.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(this, false);
            finish();
            return;
        }
        // The receiver is registered before the show starts, so a close or failure reported during
        // showAppOpenAdvertFromActivity still finishes the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(Yodo1MasHelper.ACTION_APPOPENAD_CALLBACK));
        adapter.showAppOpenAdvertFromActivity(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
