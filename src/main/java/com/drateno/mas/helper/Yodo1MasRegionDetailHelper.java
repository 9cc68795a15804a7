/*
 * Singleton that asks the MAS host for the player's region on each init call and caches the
 * answer's region and geography. The fields are set before the listener runs, so the listener can
 * already read them through the getters. On a failed request, they keep their earlier values.
 */
package com.drateno.mas.helper;

import android.content.Context;

import com.drateno.mas.network.Yodo1MasNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/** The player's region, from the MAS host. */
class Yodo1MasRegionDetailHelper {
    private static final Yodo1MasRegionDetailHelper INSTANCE = new Yodo1MasRegionDetailHelper();
    private volatile String region;
    private volatile String geography;

    interface RequestRegionListener {
        void onRequestRegionCompleted(String result, int errorCode, String errorMessage);
    }

    static Yodo1MasRegionDetailHelper getInstance() {
        return INSTANCE;
    }

    /** The region code, such as "CN"; null before an answer. */
    String getRegionDetail() {
        return region;
    }

    /** The consent flow's geography, such as "gdpr" or "other"; null before an answer. */
    String getConsentFlowUserGeography() {
        return geography;
    }

    void init(Context context, final RequestRegionListener listener) {
        String url = Yodo1MasNetwork.resolveMasHostProbeBaseUrl(context) + "/v1/region";
        Yodo1MasNetwork.getInstance().GET(url, null, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int httpCode, String errorMessage) {
                // A non-200 status is passed as errorCode. Success uses 0, and parse or transport
                // failures use -1.
                if (httpCode != 200) {
                    listener.onRequestRegionCompleted(null, httpCode, errorMessage);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // A key missing from a valid answer sets null, which overwrites any earlier
                    // value.
                    region = json.optString("region", null);
                    geography = json.optString("geography", null);
                    listener.onRequestRegionCompleted(body, 0, null);
                } catch (JSONException e) {
                    listener.onRequestRegionCompleted(null, -1, e.getMessage());
                }
            }

            @Override
            public void onError(Exception error) {
                listener.onRequestRegionCompleted(null, -1, error.getMessage());
            }
        });
    }
}
