/*
 * Declares the two outcomes an HTTP request reports to its caller: a parsed answer, or an error
 * code with a message.
 */
package com.drateno.android.sdk.net;

import org.json.JSONObject;

/** An HTTP request's answer: the status, the body and its JSON, or the failure. */
public interface HttpYodo1Listener {

    void onSuccess(int statusCode, String line, JSONObject obj);

    void onFailure(int errorCode, String errorMessage);
}
