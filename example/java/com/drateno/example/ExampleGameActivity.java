/*
 * Plays one pass through the SDK as a host game would, where each step starts from the previous
 * step's callback. onCreate must start the core first, because the app key and channel come from
 * its config. It then hooks the pay helper to this activity and asks for product info. A
 * successful login pays for gems_60, and the purchase result runs the Unity and social bridges and
 * then ad start-up. Every ending of the ad flow opens the certification screen. Results are only
 * printed, each with the [example] prefix.
 */
package com.drateno.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.helper.Yodo1PayHelper;
import com.drateno.anti.helper.AntiAddictionHelper;
import com.drateno.anti.view.Yodo1CertificationActivity;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.bridge.adapter.Yodo1MasAdapter;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.social.bridge.UnityYodo1Social;

import java.util.List;

/**
 * A game's part, and no more: it starts the SDK, logs in when the player taps login, buys, calls the
 * bridges, shows a rewarded ad and certifies.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Writes to standard output rather than the Android log, so the lines appear directly in the
     * test run's console.
     */
    private static void print(String step) {
        System.out.println("[example] " + step);
    }

    /**
     * Receives every payment result from the pay helper. Only purchased goes on to a next step;
     * the other callbacks just print their code.
     */
    private final Yodo1PurchaseListener purchaseListener = new Yodo1PurchaseListener() {
        @Override
        public void queryMissOrder(int code, List<ProductData> products) {
            print("miss orders: code " + code + ", " + products.size() + " orders");
        }

        @Override
        public void queryProductInfo(int code, List<ProductData> products) {
            // Builds a space-led list of id=price pairs. For example, products a at 0.99 and b at
            // 5.0 give " a=0.99 b=5.0", appended right after the code.
            StringBuilder ids = new StringBuilder();
            for (ProductData product : products) {
                ids.append(' ').append(product.getProductId()).append('=').append(product.getProductPrice());
            }
            print("products: code " + code + ids);
        }

        @Override
        public void querySubscriptions(int code, long queryTime, List<ProductData> subscriptions) {
            print("subscriptions: code " + code);
        }

        @Override
        public void purchased(int code, ProductData product, String statusMessage) {
            print("purchased: code " + code + ", order " + product.getOrderId() + ", " + statusMessage);
            // Runs on every purchase result whatever its code, so the bridge and ad steps follow
            // either way.
            callBridges();
        }

        @Override
        public void restorePurchased(int code, List<ProductData> products) {
            print("restored: code " + code);
        }

        @Override
        public void sendGoods(int code, String message) {
            print("goods delivered: code " + code);
        }

        @Override
        public void sendGoodsFail(int code, String message) {
            print("goods delivery failure reported: code " + code);
        }

        @Override
        public void inAppVerifyPurchased(int code, List<ProductData> products) {
            print("verified: code " + code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lines below: it sets the application that the games config is read
        // from, and before that the app key and channel read as null.
        Yodo1Builder.getInstance().init(this);
        print("core started, app key " + Yodo1Builder.getInstance().getGameAppkey()
                + ", channel " + Yodo1Builder.getInstance().getChannelCode());
        // The pay helper's lifecycle calls mirror this activity's: create here, then resume, pause
        // and destroy in the overrides below.
        Yodo1PayHelper.getInstance().onActivityCreate2(this);
        Yodo1PayHelper.getInstance().init(purchaseListener);
        Yodo1PayHelper.getInstance().requestProductInfo2(this);
    }

    /** The game's login button, tapped once the game is up. */
    void login() {
        // The extra is passed as null. The lambda receives the Yodo1ResultCallback result, which
        // carries the user's JSON on success or the failure message otherwise.
        Yodo1AccountHelper.getInstance().login(this, null, (code, message) -> {
            print("login: " + code + " " + message);
            // Only a successful login goes on to buy; a failed login ends the flow after printing.
            if (code == Yodo1ResultCallback.ResultCode.Success) {
                Yodo1PayHelper.getInstance().pay(this, "gems_60", 0, "example-extra");
            }
        });
    }

    private void callBridges() {
        // runOnUiThread runs the bridge calls on the main thread, whichever thread the purchase
        // result arrives on.
        runOnUiThread(() -> {
            print("MAS bridge proxy: " + Yodo1MasAdapter.mas());
            Yodo1MasAdapter.sendMessage("GameObject", "OnMasEvent", "{\"event\":\"example\"}");
            UnityYodo1Social.UnitySocialInit(this);
            UnityYodo1Social.UnitySocialAuthorize(this, 0, "GameObject", "OnSocialEvent");
            print("social SDK version: " + UnityYodo1Social.UnitySocialGetSdkVersion());
            // Ads start inside the same main-thread task, after the bridge calls have run.
            startAds();
        });
    }

    private void startAds() {
        // The ads SDK is started with the same app key the core read from the games config.
        Yodo1MasHelper.getInstance().initSDK(this, Yodo1Builder.getInstance().getGameAppkey(), new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                print("ads init: successful");
                // The listener is set before loadAd, so the load outcome reaches rewardListener.
                Yodo1MasRewardAd.getInstance().setAdListener(rewardListener);
                Yodo1MasRewardAd.getInstance().loadAd(ExampleGameActivity.this);
            }

            @Override
            public void onMasInitFailed(Yodo1MasError error) {
                print("ads init failed: " + error);
                // A failed ad start still leads to certification, so the flow reaches that screen
                // either way.
                openCertification();
            }
        });
    }

    /**
     * Each ending (failure to load, failure to open, or close) opens certification. Opened and
     * earned only print.
     */
    private final Yodo1MasRewardAdListener rewardListener = new Yodo1MasRewardAdListener() {
        @Override
        public void onRewardAdLoaded(Yodo1MasRewardAd ad) {
            print("rewarded ad loaded");
            // The ad is shown as soon as it loads, with this activity as its host.
            ad.showAd(ExampleGameActivity.this);
        }

        @Override
        public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, Yodo1MasError error) {
            print("rewarded ad failed to load: " + error.getMessage());
            openCertification();
        }

        @Override
        public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, Yodo1MasError error) {
            print("rewarded ad failed to open: " + error.getMessage());
            openCertification();
        }

        @Override
        public void onRewardAdOpened(Yodo1MasRewardAd ad) {
            print("rewarded ad opened");
        }

        @Override
        public void onRewardAdEarned(Yodo1MasRewardAd ad) {
            print("reward earned");
        }

        @Override
        public void onRewardAdClosed(Yodo1MasRewardAd ad) {
            print("rewarded ad closed");
            openCertification();
        }
    };

    private void openCertification() {
        runOnUiThread(() -> {
            // The event listener is set before the screen starts, so that screen's actions are
            // printed.
            AntiAddictionHelper.getInstance().setEventListener(action -> print("certification: " + action));
            startActivity(new Intent(this, Yodo1CertificationActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Yodo1PayHelper.getInstance().onActivityResume2(this);
    }

    @Override
    protected void onPause() {
        // Unlike onResume, the pay helper is notified here before super runs.
        Yodo1PayHelper.getInstance().onActivityPause2(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Yodo1PayHelper.getInstance().onActivityDestroy2(this);
        super.onDestroy();
    }
}
