/*
 * Holds the process-wide login state and forwards login and logout to the account adapter of the
 * channel named in the games config. Login builds a fresh user from the channel's uid, token and
 * source, publishes it, and then reports its JSON. Logout clears the user only when the channel
 * confirms it. Without a registered adapter, login fails at once and logout resets only locally.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.User;

/** Logs in and out through the current channel's account adapter, and keeps the user. */
public class Yodo1AccountHelper {
    private static final String TAG = "[Yodo1AccountHelper]";
    private static final Yodo1AccountHelper INSTANCE = new Yodo1AccountHelper();
    /**
     * The user object is always replaced and never changed in place. Being volatile, every thread
     * sees the newest one. It starts as an empty, logged-out User.
     */
    private volatile User currentUser = new User();

    public static Yodo1AccountHelper getInstance() {
        return INSTANCE;
    }

    /** The logged-in user; an empty, logged-out user before login. */
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Looked up on every call with the config's channel code. Callers handle a null result, as
     * happens when no adapter is registered for that code.
     */
    private static ChannelAdapterBase channel() {
        return ChannelAdapterFactory.getInstance()
                .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
    }

    public void login(Activity activity, String extra, final Yodo1ResultCallback callback) {
        ChannelAdapterBase channel = channel();
        if (channel == null) {
            callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "no channel adapter");
            return;
        }
        // The adapter's result arrives through the anonymous callback below, and that is where
        // currentUser changes.
        channel.getAccountAdapter().login(activity, false, extra, new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String uid, String token, String from) {
                // Every id field takes the channel uid and both token fields take the token, so,
                // for example, uid u1 with token t1 gives Yid, player id and ops uid all equal to
                // u1.
                User user = new User();
                user.setYid(uid);
                user.setPlayerId(uid);
                user.setOpsUid(uid);
                user.setOpsToken(token);
                user.setThirdpartyUid(uid);
                user.setThirdpartyToken(token);
                user.setThirdpartyChannel(from);
                user.setFrom(from);
                user.setIsLogin(true);
                currentUser = user;
                YLog.i(TAG, "login success, uid:" + uid + " from:" + from);
                callback.onResult(Yodo1ResultCallback.ResultCode.Success, user.toJson());
            }

            @Override
            public void onFailed(int code, int errorCode, String message) {
                // On failure the previous user stays in place; only the message reaches the
                // caller.
                YLog.i(TAG, "login failed, code:" + code + " errorCode:" + errorCode + " message:" + message);
                callback.onResult(Yodo1ResultCallback.ResultCode.Failed, message);
            }
        });
    }

    /**
     * With no adapter, the local user is reset and the callback is never called.
     */
    public void logout(Activity activity, final ChannelSDKPayCallback callback) {
        ChannelAdapterBase channel = channel();
        if (channel == null) {
            currentUser = new User();
            return;
        }
        channel.getAccountAdapter().logout(activity, new ChannelSDKPayCallback() {
            @Override
            public void onResult(int code, int errorCode, String message) {
                // Only result code 1 clears the user; any other code keeps it. The caller's
                // callback is optional and gets the code either way.
                if (code == 1) {
                    currentUser = new User();
                }
                if (callback != null) {
                    callback.onResult(code, errorCode, message);
                }
            }
        });
    }
}
