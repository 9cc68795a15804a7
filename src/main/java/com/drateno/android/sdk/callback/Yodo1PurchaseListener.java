/*
 * Declares every callback the pay helper can send to a game. Each callback passes an int result
 * code, with either the products concerned or a message.
 */
package com.drateno.android.sdk.callback;

import com.drateno.android.sdk.constants.ProductData;

import java.util.List;

/** The game's listener for the payment results. */
public interface Yodo1PurchaseListener {

    void queryMissOrder(int code, List<ProductData> products);

    void queryProductInfo(int code, List<ProductData> products);

    void querySubscriptions(int code, long queryTime, List<ProductData> subscriptions);

    /**
     * The example reads the purchase's order id from product and then continues its flow.
     */
    void purchased(int code, ProductData product, String statusMessage);

    void restorePurchased(int code, List<ProductData> products);

    void sendGoods(int code, String message);

    void sendGoodsFail(int code, String message);

    void inAppVerifyPurchased(int code, List<ProductData> products);
}
