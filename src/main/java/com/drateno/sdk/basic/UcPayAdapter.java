/*
 * Starts a UC SDK payment for an order and keeps the caller's callback in a static field, where
 * UcBasicAdapter's pay handlers complete it later. pay turns the price into a decimal string,
 * builds the SDK parameters, and reports failure at once if the SDK call throws. needQueryOrder
 * always returns true.
 */
package com.drateno.sdk.basic;

import android.app.Activity;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import org.w3c.dom.Element;

public class UcPayAdapter extends PayAdapterBase {

    private static final String notifyUrl = "http://payment.api.example/payment/channel/uc/callback";
    /**
     * This is a single slot, so a second pay before the first result replaces it and only the
     * latest caller is answered. It is set to null after each delivery.
     */
    public static ChannelSDKPayCallback payCallback;

    @Override
    public boolean needQueryOrder(Activity activity) {
        return true;
    }

    @Override
    public void pay(Activity currentActivity, ChannelPayInfo tPayInfo, Element payElement, String tPartnerId, User user,
                    ChannelSDKPayCallback channelSDKPayCallback) {
        YLog.i(UcConfig.LOG_TAG, "pay element:" + payElement + "  payInfo:" + tPayInfo);
        payCallback = channelSDKPayCallback;

        String cpOrderID = tPayInfo.getOrderId();
        // Double.toString gives "6.0" for 6 and "0.99" for 0.99, but switches to exponent form
        // from 10^7 up, for example "1.0E7".
        String amount = Double.toString(tPayInfo.getProductPrice());

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", YAppUtils.getAppName(currentActivity));//需要支付到SDKParams的参数
        sdkParams.put("product_name", tPayInfo.getProductName());
        sdkParams.put("order_amount", amount);
        sdkParams.put("notify_url", UcPayAdapter.notifyUrl);
        sdkParams.put("cp_order_id", cpOrderID);

        try {
            UCGameSdk.defaultSdk().pay(currentActivity, sdkParams);
        } catch (Exception e) {
            YLog.i(UcConfig.LOG_TAG, e);
            // The exception is reported as (0, 0, message), and message may be null. The callback
            // is then cleared, so a later SDK pay event finds no callback to fire.
            if (payCallback != null) {
                payCallback.onResult(0, 0, e.getMessage());
                payCallback = null;
            }
        }
    }

}
