/*
 * Reports connectivity as a string to a Consumer. check reads the active network from
 * ConnectivityManager and answers on the caller's thread before returning; checkHost sends a GET
 * to the base URL plus /probe and answers later, on the request thread.
 */
package com.drateno.mas.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.function.Consumer;

/** The device's connectivity, and whether the MAS host answers. */
public class Yodo1MasNetworkConnectivityChecker {
    private static final Yodo1MasNetworkConnectivityChecker INSTANCE = new Yodo1MasNetworkConnectivityChecker();

    public static Yodo1MasNetworkConnectivityChecker getInstance() {
        return INSTANCE;
    }

    /** Answers "wifi", "cellular", "other" or "none". */
    @SuppressWarnings("deprecation")
    public void check(Context context, Consumer<String> listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network and a network that is not yet connected all answer
        // none.
        if (info == null || !info.isConnected()) {
            listener.accept("none");
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.accept("wifi");
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            listener.accept("cellular");
        } else {
            // Any other connected type, such as ethernet or VPN, answers other.
            listener.accept("other");
        }
    }

    /** Answers "reachable" when the host's probe answers 200, else "unreachable". */
    public void checkHost(Context context, String baseUrl, Consumer<String> listener) {
        Yodo1MasNetwork.getInstance().GET(baseUrl + "/probe", null, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int httpCode, String errorMessage) {
                // Any status but 200 counts as unreachable, 204 and 404 included; failures to
                // connect arrive in onError instead.
                listener.accept(httpCode == 200 ? "reachable" : "unreachable");
            }

            @Override
            public void onError(Exception error) {
                listener.accept("unreachable");
            }
        });
    }
}
