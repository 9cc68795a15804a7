/*
 * Receives a channel login's result: the uid, the token and their source, or a failure's codes and
 * message.
 */
package com.drateno.sdk.adapter.callback;

public interface ChannelSDKLoginCallback {

    void onLogin(String uid, String token, String from);

    void onFailed(int code, int errorCode, String message);
}
