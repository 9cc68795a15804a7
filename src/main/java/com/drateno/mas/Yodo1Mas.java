/*
 * Holds the ads SDK's shared public types: the ad formats with their reported names, the init and
 * foreground listeners, and an eager singleton. The debugger gathers one description from each
 * network integration item and shows them together in a single dialog.
 */
package com.drateno.mas;

import android.app.Activity;
import android.app.AlertDialog;

import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItem;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemBidMachine;
import com.drateno.mas.debugger.integration.items.Yodo1MasDebuggerIntegrationItemYandex;
import com.drateno.mas.error.Yodo1MasError;

/** The ads SDK's public types, and its debugger. */
public class Yodo1Mas {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final Yodo1Mas INSTANCE = new Yodo1Mas();

    public enum AdType {
        Reward("reward"), Interstitial("interstitial"), Banner("banner"), Native("native"),
        RewardedInterstitial("rewardedInterstitial"), AppOpen("appOpen");

        /**
         * The string each format reports, separate from the constant's Java name:
         * RewardedInterstitial gives "rewardedInterstitial".
         */
        private final String name;

        AdType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Both success callbacks default to doing nothing, so an implementer must supply only
     * onMasInitFailed and may override whichever success form it needs.
     */
    public interface InitListener {
        default void onMasInitSuccessful() {
        }

        default void onMasInitSuccessful(Yodo1MasSdkConfiguration configuration) {
        }

        void onMasInitFailed(Yodo1MasError error);
    }

    public interface AppStatusListener {
        void onApplicationEnterForeground();
    }

    public static Yodo1Mas getInstance() {
        return INSTANCE;
    }

    /** Shows the integration of each network SDK the debugger knows. */
    public void showDebugger(Activity activity) {
        Yodo1MasDebuggerIntegrationItem[] items = {
                new Yodo1MasDebuggerIntegrationItemBidMachine(activity),
                new Yodo1MasDebuggerIntegrationItemYandex(activity)};
        StringBuilder text = new StringBuilder();
        for (Yodo1MasDebuggerIntegrationItem item : items) {
            // Each description is followed by a blank line, and trim drops the last one so the
            // message ends on text.
            text.append(item.describe()).append("\n\n");
        }
        // The dialog is built and shown on the given activity, so call this from that activity's
        // UI thread; the OK button only dismisses it.
        new AlertDialog.Builder(activity)
                .setTitle("Integration")
                .setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
