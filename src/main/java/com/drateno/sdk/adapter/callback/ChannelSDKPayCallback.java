/*
 * Carries one integer result code, one error code and a message.
 */
package com.drateno.sdk.adapter.callback;

/** A channel's result: pay, logout and exit report through it. */
public interface ChannelSDKPayCallback {

    void onResult(int code, int errorCode, String message);
}
