/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here). Not the
 * real SDK: it lets the UC channel adapters run under Robolectric. Results go on the main thread
 * to the registered receivers' @Subscribe(event = N) methods. As a billing stand-in, pay answers
 * unpaid (event 8) unless a test's own call to setPayOrderStatus sets it to pay. See README.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inited;
    private String sid;
    private String payOrderStatus;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Test only: the ORDER_STATUS that pay answers ("00" paid); null, the default, is unpaid. */
    public void setPayOrderStatus(String orderStatus) {
        payOrderStatus = orderStatus;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        ParamInfo info = params == null ? null : (ParamInfo) params.get("gameParams");
        Log.i(TAG, "initSdk gameId=" + (info == null ? null : info.getGameId())
                + " orientation=" + (info == null ? null : info.getOrientation()));
        if (info == null || info.getGameId() <= 0) {
            post(2, new Bundle());
            return;
        }
        inited = true;
        post(1);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException();
        }
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    /**
     * Signs in at once with a fresh random sid and no sign-in screen. In the real SDK, the player
     * signs in through its UI.
     */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sid = UUID.randomUUID().toString();
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sid == null) {
            post(14);
            return;
        }
        sid = null;
        post(13);
    }

    /** Test only: the player switches account in the SDK's own UI. */
    public void switchAccount() {
        sid = UUID.randomUUID().toString();
        post(23, sid);
    }

    /**
     * Shows no payment screen and charges nothing. The real SDK's pay opens its payment UI.
     */
    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "pay " + params);
        if (sid == null) {
            post(8, "not logged in");
            return;
        }
        if (payOrderStatus == null) {
            post(8, "unpaid");
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ORDER_STATUS", payOrderStatus);
            response.put("cp_order_id", params.get("cp_order_id"));
            response.put("order_amount", params.get("order_amount"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("response", response.toString());
        post(7, bundle);
    }

    /** Asks the player to confirm leaving the game: 15 confirmed, 16 cancelled. */
    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> post(15, "exit"))
                .setNegativeButton("Cancel", (dialog, which) -> post(16, "cancel"))
                .show();
    }

    private void post(int event, Object... args) {
        main.post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    Object[] passed = new Object[method.getParameterCount()];
                    System.arraycopy(args, 0, passed, 0, Math.min(args.length, passed.length));
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, passed);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
