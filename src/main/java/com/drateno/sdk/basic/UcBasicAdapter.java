/*
 * Starts the UC game SDK when the host activity is created and passes the SDK's events on to the
 * other UC adapters through their static fields. onActivityCreate copies config values into
 * UcConfig, registers the event receiver and only then calls initUcSdk, so the init handlers are
 * in place when the SDK reports. The receiver's handlers set sdkInited and start login once init
 * succeeds. They also post login and logout messages to UcAccountAdapter's handlers and deliver
 * exit and pay results to the callbacks that UcUiAdapter and UcPayAdapter stored.
 * onActivityDestroy unregisters the receiver, and the other lifecycle hooks do nothing.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.function.BasicAdapterBase;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class UcBasicAdapter extends BasicAdapterBase {

    /**
     * Shared flag that is set true by the init-success handler and false by the init-failure
     * handler. UcUiAdapter.exit reads it to choose between the SDK exit flow and the base exit.
     */
    public static boolean sdkInited = false;

    @Override
    public void onActivityCreate(Activity activity) {
        // Any value other than the exact string "false" turns carriers on, including a missing key
        // (null) or "False", because the literal is the receiver of equals.
        UcConfig.useCarriers = !"false".equals(YPropertiesUtils.getInstance().getBasicConfigValue(UcConfig.USE_CARRIERS_KEY));
        UcConfig.gameId = YPropertiesUtils.getInstance().getBasicConfigValue(UcConfig.OFFLINE_GAME_ID_KEY);
        // 注册事件回调接口
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        initUcSdk(activity, UcConfig.gameId);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // 注销回调接口
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSuccess() {
            sdkInited = true;
            YLog.i(UcConfig.LOG_TAG, "UC 初始化成功");
            try {
                // Login starts right after init succeeds, using the builder's current activity.
                // Both SDK exceptions are only logged, so a login that fails to start produces no
                // login callback.
                UCGameSdk.defaultSdk().login(Yodo1Builder.getInstance().getActivity(), null);
            } catch (cn.gundam.sdk.shell.exception.AliLackActivityException e1) {
                YLog.e(UcConfig.LOG_TAG, " activity传入为空", e1);
            } catch (AliNotInitException e1) {
                YLog.e(UcConfig.LOG_TAG, " 初始化未成功", e1);
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(Bundle bundle) {
            sdkInited = false;
            YLog.i(UcConfig.LOG_TAG, "UC 初始化失败");
        }

        @Subscribe(event = 4)
        private void onLoginSucceeded(String sid) {
            YLog.i(UcConfig.LOG_TAG, "登录成功,sid:" + sid);
            // The token is stored before the message is sent, so whatever processes message 1 can
            // already read the new sid. If no handler is set, the token is still updated.
            UcAccountAdapter.token = sid;
            if (UcAccountAdapter.loginHandler != null) {
                UcAccountAdapter.loginHandler.sendEmptyMessage(1);
            }
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            if (UcAccountAdapter.logoutHandler != null) {
                UcAccountAdapter.logoutHandler.sendEmptyMessage(UcAccountAdapter.LOGOUT_FAILED_CODE);
            }
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            YLog.i(UcConfig.LOG_TAG, "登录失败:" + msg);
            if (UcAccountAdapter.loginHandler != null) {
                // obtainMessage takes a pooled Message already targeted at this handler. what 0
                // marks failure here, and the SDK's text rides in obj.
                Message loginFailed = UcAccountAdapter.loginHandler.obtainMessage();
                loginFailed.what = 0;
                loginFailed.obj = msg;
                UcAccountAdapter.loginHandler.sendMessage(loginFailed);
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucceeded() {
            if (UcAccountAdapter.logoutHandler != null) {
                UcAccountAdapter.logoutHandler.sendEmptyMessage(UcAccountAdapter.LOGOUT_CODE);
            }
        }

        @Subscribe(event = 23)
        private void onAccountSwitch(String sid) {
            YLog.i(UcConfig.LOG_TAG, " uc onAccountSwitchRequest sid=" + sid);
            // An account switch runs in three steps: mark the login state, log out the user center
            // synchronously through reflection, then post a logout message and, 800 ms later, a
            // fresh login to the main looper.
            UcAccountAdapter.loginState = 1;

            logoutUserCenter(Yodo1Builder.getInstance().getActivity());

            // The main looper's own handler: the game may not have called logout yet.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    YLog.i(UcConfig.LOG_TAG, "logout触发core调用，真正回调还要单独调用。角色退出。");
                    if (UcAccountAdapter.logoutHandler != null) {
                        UcAccountAdapter.logoutHandler.sendEmptyMessage(UcAccountAdapter.LOGOUT_CODE);
                    }
                }
            });

            // 延迟后重新登录
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新登陆。
                    YLog.i(UcConfig.LOG_TAG, "重新登陆。");
                    try {
                        UCGameSdk.defaultSdk().login(Yodo1Builder.getInstance().getActivity(), null);
                    } catch (cn.gundam.sdk.shell.exception.AliLackActivityException e1) {
                        YLog.e(UcConfig.LOG_TAG, " activity传入为空", e1);
                    } catch (AliNotInitException e1) {
                        YLog.e(UcConfig.LOG_TAG, " 初始化未成功", e1);
                    }
                }
            }, 800);
        }

        @Subscribe(event = 15)
        private void onGameExitConfirmed(String msg) {
            YLog.i(UcConfig.LOG_TAG, "UC，游戏即将退出," + msg);
            if (UcUiAdapter.exitCallback != null) {
                UcUiAdapter.exitCallback.onResult(1, 0, msg);
            }
        }

        @Subscribe(event = 16)
        private void onExitCancelled(String msg) {
            YLog.i(UcConfig.LOG_TAG, "UC 取消退出");
            if (UcUiAdapter.exitCallback != null) {
                UcUiAdapter.exitCallback.onResult(2, 0, msg);
            }
        }

        @Subscribe(event = 7)
        private void onPaySucceeded(Bundle bundle) {
            // getString returns null when the key is absent. TextUtils.isEmpty treats null and ""
            // alike, and both lead to the final else, which reports (0, 1).
            String response = bundle.getString("response");
            YLog.i(UcConfig.LOG_TAG, "UC支付成功 response =  " + response);

            // If parsing throws or ORDER_STATUS is missing, status stays "" and the chain below
            // falls to its last branch. Mapping: "00" gives onResult(1, 0), "01" gives (0, 1),
            // "99" gives (0, 99), and any other value gives (1, 0).
            String status = "";
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject InfoJO = new JSONObject(response);
                    status = InfoJO.getString("ORDER_STATUS");
                } catch (Exception e) {
                    YLog.i(UcConfig.LOG_TAG, e);
                }
                YLog.i(UcConfig.LOG_TAG, "UC支付信息状态数据 status =  " + status);

                if (status.equals("00")) {
                    // The SDK's own bundle is changed in place, and its "result" is set to "00" or
                    // "01" in parallel with the callback.
                    bundle.putString("result", "00");
                    if (UcPayAdapter.payCallback != null) {
                        UcPayAdapter.payCallback.onResult(1, 0, response);
                        // The callback is cleared after one delivery, so a later pay event cannot
                        // fire it a second time. Every branch and onPayFailed does the same.
                        UcPayAdapter.payCallback = null;
                    }
                } else if (status.equals("01")) {
                    bundle.putString("result", "01");
                    if (UcPayAdapter.payCallback != null) {
                        UcPayAdapter.payCallback.onResult(0, 1, response);
                        UcPayAdapter.payCallback = null;
                    }
                } else if (status.equals("99")) {
                    bundle.putString("result", "01");
                    if (UcPayAdapter.payCallback != null) {
                        UcPayAdapter.payCallback.onResult(0, 99, response);
                        UcPayAdapter.payCallback = null;
                    }
                } else {
                    bundle.putString("result", "00");
                    if (UcPayAdapter.payCallback != null) {
                        UcPayAdapter.payCallback.onResult(1, 0, response);
                        UcPayAdapter.payCallback = null;
                    }
                }
            } else {
                bundle.putString("result", "01");
                if (UcPayAdapter.payCallback != null) {
                    UcPayAdapter.payCallback.onResult(0, 1, response);
                    UcPayAdapter.payCallback = null;
                }
            }
        }

        @Subscribe(event = 8)
        private void onPayFailed(String data) {
            YLog.i(UcConfig.LOG_TAG, "UC 支付失败  data＝＝" + data);
            if (UcPayAdapter.payCallback != null) {
                // A failed payment is always reported as (0, 0) with the SDK's data string,
                // whatever that data contains.
                UcPayAdapter.payCallback.onResult(0, 0, data);
                UcPayAdapter.payCallback = null;
            }
        }

        @Subscribe(event = 20)
        private void onPrivilegeSucceeded(String data) {
            YLog.i(UcConfig.LOG_TAG, " uc onExecutePrivilegeSucc data=" + data);
        }

        @Subscribe(event = 21)
        private void onPrivilegeFailed(String msg) {
            YLog.i(UcConfig.LOG_TAG, " uc onExecutePrivilegeFailed msg=" + msg);
        }
    };

    /**
     * Calls logout(Activity) on a new instance of the user-center class, found by name. Any
     * failure is logged and swallowed, so the account-switch sequence continues: a missing class
     * or method, no accessible no-arg constructor, or an exception inside logout, which arrives
     * wrapped in InvocationTargetException.
     */
    private void logoutUserCenter(Activity activity) {
       // 直接获取log入口对象来注销账号。
        try {
            Class type = Class.forName("com.drateno.android.sdk.open.Yodo1UserCenter");
            Method method = type.getDeclaredMethod("logout", new Class[]{Activity.class});
            Object obj = type.newInstance();
            method.invoke(obj, activity);
        } catch (Exception e) {
            YLog.i(UcConfig.LOG_TAG, e);
        }
    }

    /**
     * Builds the init parameters and hands them to the SDK. The outcome comes back asynchronously
     * through eventReceiver, not from this method.
     */
    public void initUcSdk(Activity activity, String gameId) {
        YLog.i(UcConfig.LOG_TAG, "ucSdkInit gameId:" + gameId);
        String orientation =  YPropertiesUtils.getInstance().getBasicConfigValue("thisProjectOrient");

        ParamInfo gameParamInfo = new ParamInfo();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id. That is not
        // caught here and propagates out of onActivityCreate.
        gameParamInfo.setGameId(Integer.parseInt(gameId));
        // Only the exact value "landscape" selects landscape, and anything else, including a
        // missing value, gives portrait.
        if ("landscape".equals(orientation)) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        String pullup_info = null;
        // The launch intent's data URI string is taken first, and the "data" extra is used when
        // that is empty. Without an intent, pullup_info stays null.
        if (activity.getIntent() != null) {
            pullup_info = activity.getIntent().getDataString();
            if (TextUtils.isEmpty(pullup_info)) {
                pullup_info = activity.getIntent().getStringExtra("data");
            }
        }

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("pullup_info", pullup_info);
        sdkParams.put("game_had_request_permission", true);

        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (cn.gundam.sdk.shell.exception.AliLackActivityException e) {
            // Only AliLackActivityException is caught, and it is just logged. In that case no init
            // event may arrive, and sdkInited keeps its prior value.
            YLog.i(UcConfig.LOG_TAG, e);
        }
    }

    /**
     * The hooks from here to the end are left empty, so the adapter acts only on activity create
     * and destroy.
     */
    @Override
    public void onApplicationCreate(Application application) {
    }

    @Override
    public void onApplicationTrimMemory(Application application, int level) {
    }

    @Override
    public void onApplicationLowMemory(Application application) {
    }

    @Override
    public void onApplicationAttach(Application application, Context context) {
    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void onActivityStop(Activity activity) {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityBackPressed(Activity activity) {
    }

    @Override
    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

}
