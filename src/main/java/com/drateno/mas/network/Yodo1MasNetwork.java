/*
 * Sends HTTP GET and POST requests, each on a new thread named Yodo1MasNetwork, and answers
 * through a ResultCallback on that thread. GET appends its params to the URL as query parameters;
 * POST sends its body as JSON. Any status code comes back through onSuccess with the body and,
 * except for 200, the status message; onError gets only I/O and runtime failures. The static
 * helpers build the MAS init config URL from the manifest base URL.
 */
package com.drateno.mas.network;

import android.content.Context;
import android.net.Uri;

import com.drateno.mas.utils.Yodo1MasUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The ads SDK's HTTP client: each request runs on a thread of its own and answers through its
 * callback, non-200 answers included. The MAS host is the manifest meta-data
 * {@value #KEY_BASE_URL}.
 */
public class Yodo1MasNetwork {
    public static final String KEY_BASE_URL = "com.drateno.mas.ConfigBaseUrl";
    private static final Yodo1MasNetwork INSTANCE = new Yodo1MasNetwork();

    public interface ResultCallback {
        void onSuccess(String body, int httpCode, String errorMessage);

        void onError(Exception error);
    }

    public static Yodo1MasNetwork getInstance() {
        return INSTANCE;
    }

    public static String resolveMasHostProbeBaseUrl(Context context) {
        // Returns an empty string when the meta-data is missing, so URLs built from it then begin
        // at the path.
        return Yodo1MasUtils.getMetaData(context, KEY_BASE_URL, "");
    }

    public static String buildInitConfigRequestUrl(Context context, String appKey) {
        // Uri.encode escapes the key so it stays one path segment: an app key a/b becomes a%2Fb.
        return resolveMasHostProbeBaseUrl(context) + "/v1/init/" + Uri.encode(appKey);
    }

    public void GET(String url, HashMap<String, String> params, ResultCallback callback) {
        // appendQueryParameter encodes each key and value; the HashMap's iteration order sets
        // their order in the URL.
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        request("GET", uri.build().toString(), null, null, callback);
    }

    public void POST(String url, String body, HashMap<String, String> headers, ResultCallback callback) {
        request("POST", url, body, headers, callback);
    }

    private void request(String method, String url, String body, Map<String, String> headers, ResultCallback callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            int code;
            String text;
            String message;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                // Allows 10 seconds each to connect and to read; a timeout ends in onError.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    // Set after the caller's headers, so when there is a body it replaces any
                    // Content-Type the caller gave.
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                // Codes from 400 up carry their body on the error stream, which can be null; read
                // then gives a null body.
                text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                message = code == 200 ? null : connection.getResponseMessage();
            } catch (IOException | RuntimeException e) {
                // onError runs inside the catch, before finally disconnects; onSuccess runs only
                // after the disconnect.
                callback.onError(e);
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            callback.onSuccess(text, code, message);
        }, "Yodo1MasNetwork").start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
