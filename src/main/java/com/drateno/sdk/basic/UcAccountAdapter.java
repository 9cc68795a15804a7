/*
 * Implements login and logout for the UC game SDK by pairing each SDK call with a main-thread
 * Handler that turns later messages into the caller's callback. token is only read here, and the
 * handlers only act on messages sent to them from elsewhere. Each login or logout call replaces
 * the matching static handler, so messages posted through that field afterwards reach only the
 * latest callback. When UcBasicAdapter.sdkInited is false, login initializes the SDK instead of
 * logging in.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.uc.gamesdk.UCGameSdk;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.channel.ChannelAdapterUC;

public class UcAccountAdapter extends AccountAdapterBase {

    public static final int LOGIN_TYPE_SDK = 0;
    public static final int LOGIN_TYPE_ADAPTER = 1;
    public static final int LOGOUT_CODE = 3;
    public static final int LOGOUT_FAILED_CODE = 4;

    public static Handler loginHandler;
    public static Handler logoutHandler;

    /**
     * Read by the login handler when message 1 arrives. An empty token suppresses onLogin, and no
     * failure is reported in that case.
     */
    public static String token = "";

    /**
     * Only the value 1 changes behaviour here, skipping one SDK logout. logout always resets it to
     * 0.
     */
    public static int loginState = 0;

    @Override
    public boolean login(Activity activity, boolean isChangeAccount, String customParams, final ChannelSDKLoginCallback loginCallback) {
        YLog.e("ChannelAdapterUC","login,isChange:"+isChangeAccount+"  prams:"+customParams);
        // Built on the activity's main looper, so the callbacks run on the UI thread no matter
        // which thread posts the message.
        loginHandler= new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    YLog.i("ChannelAdapterUC", "uc  login sucess token = " + token);
                    // The token is stored in UcConfig.sid before the callback fires and is passed
                    // as both the first and the second onLogin argument.
                    UcConfig.sid = token;
                    if (loginCallback != null && !TextUtils.isEmpty(token))
                        loginCallback.onLogin(token, token, "uc-newonline");
                } else {
                    // Any what other than 1 counts as a failure. msg.obj must be a String or null
                    // because it is cast, and null becomes an empty message.
                    if (loginCallback != null)
                        loginCallback.onFailed(0, 0, msg.obj == null ? "" : (String) msg.obj);
                }
            }
        };

        // When the SDK is not yet initialized, only initialization runs and no login is requested
        // here. If the lookup does not return a ChannelAdapterUC, nothing happens.
        if (!UcBasicAdapter.sdkInited){
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter("UC");
            if (channelAdapterBase instanceof ChannelAdapterUC) {
                UcBasicAdapter ucBasicAdapter = (UcBasicAdapter)channelAdapterBase.getBasicAdapter();
                ucBasicAdapter.initUcSdk(activity, UcConfig.gameId);
            }
        }else {
            try {
                // Uses the activity held by Yodo1Builder, not the activity argument. Both
                // exceptions are logged, and login still returns true.
                UCGameSdk.defaultSdk().login(Yodo1Builder.getInstance().getActivity(), null);
            } catch (AliLackActivityException e) {
                YLog.e("ChannelAdapterUC", " activity传入为空", e);
            } catch (AliNotInitException e) {
                YLog.e("ChannelAdapterUC", " 初始化未成功", e);
            }
        }
        return true;
    }

    @Override
    public boolean logout(Activity activity, final ChannelSDKPayCallback logoutCallback) {
        YLog.e("ChannelAdapterUC","logout");
        logoutHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                YLog.i("ChannelAdapterUC", " mHandler_logout:" + msg);

                // LOGOUT_CODE reports 1. Any other message reports 0.
                if (msg.what == LOGOUT_CODE) {
                    if (logoutCallback != null)
                        logoutCallback.onResult(1, 0, "");
                } else {
                    if (logoutCallback != null)
                        logoutCallback.onResult(0, 0, "");
                }
            }
        };
        // When loginState is 1 (an account switch's own logout), the SDK logout is skipped once
        // and the state is reset; the new handler is still installed.
        if (loginState != 1) {
            try {
                UCGameSdk.defaultSdk().logout(activity, null);
            } catch (AliLackActivityException e) {
                YLog.e("ChannelAdapterUC", " activity传入为空", e);
            } catch (AliNotInitException e) {
                YLog.e("ChannelAdapterUC", " 初始化未成功", e);
            }
        }
        loginState = 0;
        return true;
    }

    @Override
    public boolean hasSupport() {
        return true;
    }
}
