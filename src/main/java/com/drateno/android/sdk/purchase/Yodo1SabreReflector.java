/*
 * Singleton reached through getInstance. It holds no state, always returns null for the gateway
 * map, and only logs the revenue call.
 */
package com.drateno.android.sdk.purchase;

import com.drateno.android.sdk.kit.YLog;

import java.util.HashMap;

/**
 * Reaches the optional revenue analytics SDK by reflection. No such SDK is part of this build, so
 * there is no gateway map and revenue goes to the log.
 */
public class Yodo1SabreReflector {
    private static final Yodo1SabreReflector INSTANCE = new Yodo1SabreReflector();

    public static Yodo1SabreReflector getInstance() {
        return INSTANCE;
    }

    public HashMap<String, Integer> getPayGetWayMapingMap() {
        // Callers must handle a null map.
        return null;
    }

    public void trackInAppRevenue(double price, String currency, String productId, String transactionId,
                                  int productType, int gatewayType, String purchaseToken) {
        // The log line carries the price, currency, product id, transaction id and gateway type.
        YLog.i("[Yodo1SabreReflector]", "no revenue analytics SDK; revenue " + price + " " + currency
                + " productId:" + productId + " transactionId:" + transactionId + " gateway:" + gatewayType);
    }
}
