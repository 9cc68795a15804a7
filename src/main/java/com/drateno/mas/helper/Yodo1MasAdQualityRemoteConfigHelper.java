/*
 * Fetches the app key's ad quality config with one GET to the MAS host. It reports through exactly
 * one listener call per request. Success passes the key and the raw body. Failure passes a null
 * key and body with an error text.
 */
package com.drateno.mas.helper;

import android.content.Context;

import com.drateno.mas.network.Yodo1MasNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad quality config of the app key, from the MAS host; an empty key means no ad quality. */
class Yodo1MasAdQualityRemoteConfigHelper {
    private static final Yodo1MasAdQualityRemoteConfigHelper INSTANCE = new Yodo1MasAdQualityRemoteConfigHelper();

    interface AdQualityRemoteConfigListener {
        void onCompleted(String adQualityKey, String error, String jsonString);
    }

    static Yodo1MasAdQualityRemoteConfigHelper getInstance() {
        return INSTANCE;
    }

    void init(Context context, String appKey, final AdQualityRemoteConfigListener listener) {
        // The app key is appended to the path without encoding.
        String url = Yodo1MasNetwork.resolveMasHostProbeBaseUrl(context) + "/v1/ad_quality/" + appKey;
        Yodo1MasNetwork.getInstance().GET(url, null, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int httpCode, String errorMessage) {
                // Any status other than 200, including other 2xx codes, is reported as an error
                // with the code and the network's message.
                if (httpCode != 200) {
                    listener.onCompleted(null, "response code " + httpCode + " " + errorMessage, null);
                    return;
                }
                try {
                    // optString gives an empty string when ad_quality_key is missing, so a valid
                    // body without that key still counts as success.
                    listener.onCompleted(new JSONObject(body).optString("ad_quality_key"), null, body);
                } catch (JSONException e) {
                    listener.onCompleted(null, e.getMessage(), null);
                }
            }

            @Override
            public void onError(Exception error) {
                // Transport failures pass only the exception's message, which can be null.
                listener.onCompleted(null, error.getMessage(), null);
            }
        });
    }
}
