/*
 * Runs in-app purchases for the game: a lazily created singleton that forwards Android
 * application, activity and splash lifecycle events to every registered channel adapter, asks the
 * current channel for products, subscriptions, restores and verifications, and drives the purchase
 * flow. A purchase goes pay → startPay → executePay (login if needed, get an order id, place the
 * order with the server) → performPayment (save a local miss-order record, call the channel's pay)
 * → optional server polling in queryOrderByOps → purchased, which relays the result and clears or
 * keeps the local record. Unfinished orders are kept as a JSON array in shared preferences under
 * "MissOrderProductData"; requestMissOrders merges the server's miss list, per-order status checks
 * and the channel's own list before reporting them. init must run before most public calls, and
 * the payLocked flag, set once an order is being created, makes pay return at once while a
 * purchase is in flight.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.drateno.android.sdk.YTrack;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1OpsCallback;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.PayType;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.JsonUtils;
import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YAppUtils;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.kit.YSdkUtils;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.kit.YToastUtils;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.open.Yodo1Analytics;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.android.sdk.ops.payment.GenerateOrderRequest;
import com.drateno.android.sdk.ops.payment.MissOrderResponse;
import com.drateno.android.sdk.ops.payment.OrderStatusRequest;
import com.drateno.android.sdk.ops.payment.PaymentApi;
import com.drateno.android.sdk.ops.payment.PlaceOrderRequest;
import com.drateno.android.sdk.ops.payment.QueryMissOrderCallback;
import com.drateno.android.sdk.ops.payment.QueryOrderCallback;
import com.drateno.android.sdk.ops.payment.QueryOrderState;
import com.drateno.android.sdk.purchase.Yodo1PruchaseTrackUtil;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.android.sdk.purchase.Yodo1SabreReflector;
import com.drateno.android.sdk.view.TipDialog;
import com.drateno.android.sdk.view.UIUtils;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.Yodo1OpsUser;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class Yodo1PayHelper implements Yodo1PurchaseListener {
    /**
     * Written once under the class lock in getInstance; volatile so another thread never sees a
     * reference to a half-built object.
     */
    private static volatile Yodo1PayHelper instance;
    /**
     * 0 before any channel product request, 1 after the channel accepted a request and before its
     * callback, 2 once the callback ran. requestProductInfo2 refuses to start while it is 1.
     */
    private int productQueryState = 0;
    /**
     * Set by each init call, replacing the previous one; while it is null every relay method below
     * drops its result.
     */
    private Yodo1PurchaseListener purchaseListener;
    /**
     * Static, so it outlives the helper. Filled from a successful channel query or, when the
     * channel cannot be asked, by assigning the product factory's list itself;
     * requestProductInfoById only works once it holds entries.
     */
    private static List<ProductData> productCache = new ArrayList<>();
    /**
     * Checked at the top of pay; set by lockPay when an order starts and cleared by unlockPay or
     * by the 60 s timer in lockPay.
     */
    private boolean payLocked = false;
    /**
     * Timer of the current lock; unlockPay cancels it so a later lock is not cleared early.
     */
    private Timer payLockTimer;
    /**
     * Stamped at the start of pay; reportPurchaseStart and executePay measure the purchase-start
     * duration from it.
     */
    private long payStartTime;
    /**
     * Time of the last accepted channel pay callback. executePay resets it to 0 so the first
     * callback of a new order is always accepted; callbacks within 2000 ms of the previous
     * accepted one are dropped.
     */
    long lastCallbackTime = 0;
    private boolean initialized = false;
    /**
     * Error code of the latest channel pay callback, as a string. pay resets it to null;
     * trackOrderError adds it to the order_Error event only when non-null.
     */
    String channelErrorCode = null;
    /**
     * Counts unknown or network-error answers while polling in queryOrderByOps. It is a field, not
     * a local, so it is reset only in startPay and counts across every poll since then.
     */
    private int retryCount;
    /**
     * Order id → product for orders that were requested or recovered but not yet reported as
     * received. trackOrderRequest and handleMissOrderQuery add entries; trackOrderReceived removes
     * them while holding this map's lock.
     */
    private final HashMap<String, ChannelPayInfo> pendingOrders =
            new HashMap<>();

    /**
     * Only getInstance creates the object.
     */
    private Yodo1PayHelper() {
    }

    /**
     * Rebuilds the stored miss orders as products: each entry's productId is looked up in the
     * product factory and that product's order id, pay time, extra, expiry, discount and response
     * are overwritten from the stored JSON. Returns an empty list when there is no current
     * activity, nothing stored, or the stored text is not a JSON array.
     */
    private List<ProductData> loadLocalMissOrders(Context context) {
        List<ProductData> localOrders = new ArrayList<>();
        // The builder's activity is checked even though the given context is used for storage;
        // with no activity nothing is read, so callers such as saveMissOrderLocal then see no
        // stored orders.
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("[Yodo1PayHelper]", "应用已退出");
            return localOrders;
        }
        String missOrderUserJson = YSharedPreferences.getString(context,
                "MissOrderProductData");
        YLog.i("[Yodo1PayHelper]",
                "获取本地缓存的订单信息 " + missOrderUserJson);
        if (TextUtils.isEmpty(missOrderUserJson)) {
            YLog.i("[Yodo1PayHelper]", "本地没有缓存的漏单信息");
            return localOrders;
        }
        try {
            JSONArray missUserArray = new JSONArray(missOrderUserJson);
            for (int i = 0; i < missUserArray.length(); i++) {
                // A non-object element throws ClassCastException, caught by the outer catch, which
                // ends the loop; the orders read before it are still returned.
                JSONObject missObj = (JSONObject) missUserArray.get(i);
                try {
                    String productId = missObj.optString("productId");
                    // The factory product is changed in place by the setters below. If the lookup
                    // yields null the first setter throws and the inner catch logs and skips only
                    // this entry.
                    ProductData product =
                            Yodo1ProductFactory.getInstance().getProductData(productId);
                    product.setOrderId(missObj.optString("orderId"));
                    product.setPaytime(missObj.optLong("paytime"));
                    // optString returns "" and optLong 0 when a key is absent; optDouble returns
                    // NaN, so an entry saved with no discount gets a NaN discount.
                    product.setExtra(missObj.optString("extras"));
                    product.setexpiresTime(missObj.optLong("expiresTime"));
                    product.setDiscount(missObj.optDouble("discount"));
                    product.setResponse(missObj.optString("response"));
                    String channelOrderId = missObj.optString("channelOrderId");
                    // A stored channel order id replaces the whole response set just above with
                    // {"channelOrderId": id}, which is the key trackInAppRevenue later reads as
                    // the transaction id.
                    if (!TextUtils.isEmpty(channelOrderId)) {
                        JSONObject responseJson = new JSONObject();
                        responseJson.put("channelOrderId", channelOrderId);
                        product.setResponse(responseJson.toString());
                    }
                    localOrders.add(product);
                } catch (Exception e) {
                    YLog.i("[Yodo1PayHelper]",
                            "本地缓存出错,index:" + i + " info:" + missObj, e);
                }
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
        return localOrders;
    }

    /**
     * Wraps channel results for the listener, skipping null items and returning an empty list for
     * a null input. Each item is first pushed into the product factory through updateProduct, so
     * later lookups see the channel's data.
     */
    private List<ProductData> convertToProductData(List<ChannelPayInfo> channelPayInfos) {
        List<ProductData> rs = new ArrayList<>();
        if (channelPayInfos == null) {
            return rs;
        }
        for (ChannelPayInfo info : channelPayInfos) {
            if (info == null) {
                continue;
            }
            Yodo1ProductFactory.getInstance().updateProduct(info);
            ProductData product = new ProductData(info);
            rs.add(product);
        }
        return rs;
    }

    /**
     * Sends an order_Error event with item code, name and order id plus the SDK status code; for
     * example code 206 with channelErrorCode "3" yields yodo1ErrorCode "206" and channelErrorCode
     * "3". A JSON failure only logs.
     */
    private void trackOrderError(int statusCode, ProductData productData) {
        JSONObject paramJson = new JSONObject();
        try {
            putProductInfo(paramJson, productData);
            paramJson.put("yodo1ErrorCode", "" + statusCode);
            if (channelErrorCode != null) {
                paramJson.put("channelErrorCode", "" + channelErrorCode);
            }
            YLog.i("[Yodo1PayHelper]", "track event : order_Error");
            YTrack.track("order_Error", paramJson);
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]",
                    "track order error to sensor: " + e.getMessage());
        }
    }

    /**
     * Each static dispatch helper forwards one lifecycle or result callback to the adapter's basic
     * adapter; the public on* methods pair one helper with forEachChannelAdapter so every non-null
     * adapter receives it.
     */
    private static void dispatchActivityResult(Activity activity, int requestCode, int resultCode,
                                               Intent data,
                                               ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityResult(activity, requestCode, resultCode, data);
    }

    private static void dispatchRequestPermissionsResult(Activity activity, int requestCode,
                                                         String[] permissions,
                                                         int[] grantResults,
                                                         ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    private static void dispatchActivityNewIntent(Activity activity, Intent intent,
                                                  ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityNewIntent(activity, intent);
    }

    /**
     * Finishes requestMissOrders. With status 1 and any gathered orders, each product gets its
     * extra back from the local snapshot, is registered in pendingOrders and its id is sent to the
     * server through reportOrders without a callback. For example status 1 with {A→p1, B→p2}
     * reports ["A", "B"] and hands [p1, p2] to the listener. Any other status, or no orders, hands
     * the listener an empty list with that status.
     */
    private void handleMissOrderQuery(int status,
                                      HashMap<String, ProductData> missOrders,
                                      List<ProductData> localMissProducts) {
        List<ProductData> recoveredOrders = new ArrayList<>();
        List<String> recoveredOrderIds = new ArrayList<>();
        if (status == 1 && missOrders != null
                && !missOrders.isEmpty()) {
            for (Map.Entry<String, ProductData> entry : missOrders.entrySet()) {
                ProductData product = entry.getValue();
                setExtraParamsFromMemory(product, localMissProducts);
                String orderId = entry.getKey();
                recoveredOrders.add(product);
                recoveredOrderIds.add(orderId);
                pendingOrders.put(orderId, product);
            }
            PaymentApi.getInstance().reportOrders(recoveredOrderIds.toArray(new String[0]),
                    null);
        }
        // Calls the listener directly rather than through this class's own queryMissOrder relay;
        // the effect is the same.
        if (purchaseListener != null) {
            purchaseListener.queryMissOrder(status, recoveredOrders);
        }
        trackReplaceOrder(status, recoveredOrders);
    }

    /**
     * Emits one replace_Order event per recovered order. The same JSON object is reused, so each
     * event carries "result" plus the item fields of that order, overwriting the previous order's
     * fields; an empty list sends no event.
     */
    private void trackReplaceOrder(int statusCode, List<ProductData> missOrders) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("result",
                    statusCode == 1 ? "success" :
                            "fail");
            if (missOrders != null && missOrders.size() > 0) {
                for (int p = 0; p < missOrders.size(); p++) {
                    putProductInfo(paramJson, missOrders.get(p));
                    YLog.i("[Yodo1PayHelper]", "track event : replace_Order");
                    YTrack.track("replace_Order", paramJson);
                }
            }
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]",
                    "track replace order  to sensor: " + e.getMessage());
        }
    }

    /**
     * Callback type taken by forEachChannelAdapter so each lifecycle method can pass a one-line
     * lambda.
     */
    private interface ChannelAdapterAction {
        void apply(ChannelAdapterBase adapter);
    }

    private static void dispatchSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashActivityResult(activity, requestCode, resultCode, data);
    }

    private static void dispatchSplashNewIntent(Activity activity, Intent intent, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashNewIntent(activity, intent);
    }

    private static void dispatchApplicationCreate(Application application, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onApplicationCreate(application);
    }

    /**
     * Besides forwarding creation, logs the adapter's channel code and SDK version, or a not-set
     * message when the version is empty.
     */
    private static void dispatchActivityCreate(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityCreate(activity);
        String code = adapterBase.getChannelCode();
        String version = adapterBase.getSDKVersion();
        YLog.i("[Yodo1PayHelper]", "渠道SDK["
                + code + (TextUtils.isEmpty(version) ? "]暂未设置版本号" :
                "]版本号为: " + version));
    }

    private static void dispatchLowMemory(Application application, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onApplicationLowMemory(application);
    }

    private static void dispatchTrimMemory(Application application, int level, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onApplicationTrimMemory(application, level);
    }

    private static void dispatchSplashDestroy(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashDestroy(activity);
    }

    private static void dispatchActivityDestroy(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityDestroy(activity);
    }

    private static void dispatchSplashPause(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashPause(activity);
    }

    private static void dispatchSplashRestart(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashRestart(activity);
    }

    private static void dispatchActivityPause(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityPause(activity);
    }

    private static void dispatchSplashResume(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashResume(activity);
    }

    private static void dispatchActivityResume(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityResume(activity);
    }

    private static void dispatchApplicationAttach(Application application, Context base, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onApplicationAttach(application, base);
    }

    private static void dispatchConfigurationChanged(Application application, Configuration newConfig, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onApplicationConfigurationChanged(application, newConfig);
    }

    private static void dispatchSplashStart(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashStart(activity);
    }

    private static void dispatchSplashStop(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashStop(activity);
    }

    private static void dispatchActivityStop(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityStop(activity);
    }

    private static void dispatchActivityStart(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityStart(activity);
    }

    private static void dispatchSplashCreate(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onSplashCreate(activity);
    }

    private static void dispatchActivityBackPressed(Activity activity, ChannelAdapterBase adapterBase) {
        adapterBase.getBasicAdapter().onActivityBackPressed(activity);
    }

    /**
     * Double-checked locking: the outer null test skips the lock after the first creation, and the
     * inner test stops two threads that both passed the outer one from creating two objects.
     */
    public static Yodo1PayHelper getInstance() {
        if (instance == null) {
            synchronized (Yodo1PayHelper.class) {
                if (instance == null) {
                    instance = new Yodo1PayHelper();
                }
            }
        }
        return instance;
    }

    public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        forEachChannelAdapter(adapter -> dispatchSplashActivityResult(activity, requestCode, resultCode, data, adapter));
    }

    public void onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        forEachChannelAdapter(adapter -> dispatchActivityResult(activity, requestCode, resultCode, data, adapter));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        forEachChannelAdapter(adapter -> dispatchRequestPermissionsResult(activity, requestCode, permissions, grantResults, adapter));
    }

    public void onSplashNewIntent(Activity activity, Intent intent) {
        forEachChannelAdapter(adapter -> dispatchSplashNewIntent(activity, intent, adapter));
    }

    public void onNewIntent(Activity activity, Intent intent) {
        forEachChannelAdapter(adapter -> dispatchActivityNewIntent(activity, intent, adapter));
    }

    public void onApplicationCreate2(Application application) {
        forEachChannelAdapter(adapter -> dispatchApplicationCreate(application, adapter));
    }

    public void onSplashCreate(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashCreate(activity, adapter));
    }

    public void onSplashDestroy(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashDestroy(activity, adapter));
    }

    public void onSplashPause(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashPause(activity, adapter));
    }

    public void onSplashRestart(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashRestart(activity, adapter));
    }

    public void onSplashResume(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashResume(activity, adapter));
    }

    public void onSplashStart(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashStart(activity, adapter));
    }

    public void onSplashStop(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashStop(activity, adapter));
    }

    public void onActivityStart2(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityStart(activity, adapter));
    }

    public void onActivityStop(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityStop(activity, adapter));
    }

    public void onActivityCreate2(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityCreate(activity, adapter));
    }

    public void onApplicationLowMemory2(Application application) {
        forEachChannelAdapter(adapter -> dispatchLowMemory(application, adapter));
    }

    public void onApplicationTrimMemory2(Application application, int level) {
        forEachChannelAdapter(adapter -> dispatchTrimMemory(application, level, adapter));
    }

    public void onActivityDestroy2(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityDestroy(activity, adapter));
    }

    public void onActivityPause2(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityPause(activity, adapter));
    }

    public void onActivityResume2(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityResume(activity, adapter));
    }

    public void onApplicationAttach2(Application application, Context base) {
        forEachChannelAdapter(adapter -> dispatchApplicationAttach(application, base, adapter));
    }

    // Activity restart is forwarded to the adapter's splash restart callback.
    public void onActivityRestart(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchSplashRestart(activity, adapter));
    }

    public void onActivityBackPressed(Activity activity) {
        forEachChannelAdapter(adapter -> dispatchActivityBackPressed(activity, adapter));
    }

    public void onApplicationConfigurationChanged2(Application application,
                                                   Configuration newConfig) {
        forEachChannelAdapter(adapter -> dispatchConfigurationChanged(application, newConfig,
                adapter));
    }

    /**
     * Iterates the factory's map of all channel adapters in that map's own order, skipping null
     * values, and applies the action to each. With no adapters registered it does nothing.
     */
    private void forEachChannelAdapter(ChannelAdapterAction action) {
        for (Map.Entry<String, ChannelAdapterBase> entry : ChannelAdapterFactory.getInstance().getAllChannelAdapter()
                .entrySet()) {
            if (entry.getValue() != null) {
                action.apply(entry.getValue());
            }
        }
    }

    /**
     * The listener is replaced on every call, but the product factory is initialised only on the
     * first. Init is always tracked as successful, with the elapsed time in milliseconds.
     */
    public void init(Yodo1PurchaseListener listener) {
        YLog.i("[Yodo1PayHelper]", "init call. listener:" + listener + " alreadyInitialized:" + initialized);
        long initStartTime = System.currentTimeMillis();
        purchaseListener = listener;
        if (!initialized) {
            Yodo1ProductFactory.getInstance().init(Yodo1Builder.getInstance().getApplication());
        }
        initialized = true;
        Yodo1PurchaseDataAnalytics.getInstance()
                .track_iap_init(true, 0, null, System.currentTimeMillis() - initStartTime);
    }

    /**
     * Recovers unfinished orders in three chained asynchronous stages that share one map keyed by
     * order id: the server's miss list (addAndRemoveMissOrders), then a status check for each
     * locally stored order (iterateQueryOrders), then the channel's own query
     * (queryMissOrderByChannel), which ends in handleMissOrderQuery. If the server call fails, the
     * first stage is skipped and the others still run. A later stage that finds the same order id
     * replaces the earlier entry.
     */
    public void requestMissOrders(final Activity activity) {
        YLog.i("[Yodo1PayHelper]", "queryMissOrder call ...userId:" + getUserId(activity));
        final HashMap<String, ProductData> missOrders = new HashMap<>();
        // A snapshot taken once before any record is removed; it drives the per-order checks and
        // supplies extras at the end, even though the stored records change meanwhile.
        final List<ProductData> localMissProducts = loadLocalMissOrders(activity);
        final Runnable onFinished = () -> queryMissOrderByChannel(activity, missOrders, localMissProducts);
        PaymentApi.getInstance().queryMissOrders(getUserId(activity),
                Yodo1Builder.getInstance().getGameAppkey(),
                Yodo1Builder.getInstance().getRegionCode(),
                Yodo1Builder.getInstance().getChannelCode(),
                new QueryMissOrderCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        iterateQueryOrders(activity, missOrders, localMissProducts, 0, onFinished);
                    }

                    @Override
                    public void onSuccess(int code, String msg, MissOrderResponse missOrderResponse) {
                        addAndRemoveMissOrders(activity, missOrders, missOrderResponse);
                        iterateQueryOrders(activity, missOrders, localMissProducts, 0, onFinished);
                    }
                });
    }

    /**
     * Adds each order from the server's miss list to the map and deletes matching local records. A
     * local record whose isRepeated is 1 is deleted only if its order id equals the server's; any
     * other is deleted when its product id matches, using the local record's own order id. For
     * example, server order B for product P deletes a local record (P, order A, isRepeated 0) but
     * keeps (P, order A, isRepeated 1).
     */
    private void addAndRemoveMissOrders(Activity activity, HashMap<String, ProductData> missOrders,
                                        MissOrderResponse missOrderResponse) {
        // Reloaded from storage rather than using the caller's snapshot, but only once; deleting
        // an id that an earlier iteration already removed just logs that nothing was removed.
        List<ProductData> localMissProductInMemory = loadLocalMissOrders(activity);
        YLog.i("[Yodo1PayHelper]",
                "queryMissOrder_addAndRemove queryMissOrderV2 JSONArrayLength ： " + localMissProductInMemory.size());
        if (missOrderResponse != null && missOrderResponse.getMissOrders() != null
                && !missOrderResponse.getMissOrders().isEmpty()) {
            for (MissOrderResponse.MissOrder serverMissOrder : missOrderResponse.getMissOrders()) {
                String orderId = serverMissOrder.getOrderId();
                String productId = serverMissOrder.getProductId();
                // The order id is set on the factory's product for this id; an unknown product id
                // yields nothing in the map, but local records are still matched below.
                ProductData sdkProduct =
                        Yodo1ProductFactory.getInstance().getProductData(productId);
                if (sdkProduct != null) {
                    sdkProduct.setOrderId(orderId);
                    missOrders.put(orderId, sdkProduct);
                }
                if (localMissProductInMemory.isEmpty()) {
                    continue;
                }
                for (ProductData product : localMissProductInMemory) {
                    if (product.isRepeated() == 1 && TextUtils.equals(orderId,
                            product.getOrderId())) {
                        removeMissOrderLocal(activity, orderId);
                    } else if (product.isRepeated() != 1 && TextUtils.equals(productId,
                            product.getProductId())) {
                        removeMissOrderLocal(activity, product.getOrderId());
                    }
                }
            }
        }
    }

    /**
     * Asks the current channel for its own unfinished purchases. If there is no adapter, or its
     * queryMissOrder returns false, the orders gathered so far are reported at once with status 1.
     * Otherwise the result arrives in the callback, and the channel items are merged into the map
     * before handleMissOrderQuery runs.
     */
    private void queryMissOrderByChannel(Activity activity, HashMap<String, ProductData> missOrders,
                                         List<ProductData> localMissProducts) {
        YLog.i("[Yodo1PayHelper]", "queryMissOrderByChannel call. existingMissOrders:" + missOrders.size());
        ChannelAdapterBase adp = currentChannelAdapter();
        YLog.i("[Yodo1PayHelper]", "queryMissOrderByChannel channelAdapter:" + adp);
        boolean channelSupported = adp != null;
        if (channelSupported) {
            channelSupported = adp.getPayAdapter().queryMissOrder(activity,
                    new ChannelSDKRequestProductCallback() {
                        public void onResult(int code, List<ChannelPayInfo> products) {
                            int productsSize = products == null ? 0 : products.size();
                            YLog.i("[Yodo1PayHelper]", "queryMissOrderByChannel onResult. status:" + code + " size:" + productsSize);
                            if (productsSize > 0) {
                                for (ChannelPayInfo product : products) {
                                    YLog.d("[Yodo1PayHelper]", "queryMissOrderByChannel item: orderId:" + product.getOrderId() + " productId:" + product.getProductId() + " channelFid:" + product.getChannelFid());
                                }
                            }
                            if (code != 1 || products == null || products.size() <= 0) {
                                if (code != 1) {
                                    YLog.e("[Yodo1PayHelper]", "queryMissOrderByChannel: channel query failed. existingMissOrders:" + missOrders.size());
                                } else {
                                    YLog.i("[Yodo1PayHelper]", "queryMissOrderByChannel: channel returned no miss orders");
                                }
                                // A failed or empty channel answer still counts as success when
                                // earlier stages found orders: channel code 0 with two gathered
                                // orders reports 1, and with none it reports 0.
                                int finalCode = !missOrders.isEmpty() ? 1 : code;
                                handleMissOrderQuery(finalCode, missOrders, localMissProducts);
                                return;
                            }
                            for (int i = 0; i < products.size(); i++) {
                                ChannelPayInfo iab = products.get(i);
                                if (iab == null) {
                                    continue;
                                }
                                // A channel item without an order id borrows the id of the first
                                // freshly loaded local record with the same product id, so the
                                // server and local records line up.
                                if (TextUtils.isEmpty(iab.getOrderId())) {
                                    List<ProductData> localMissProductData = loadLocalMissOrders(activity);
                                    for (ChannelPayInfo localMissProduct :
                                            localMissProductData) {
                                        if (TextUtils.equals(iab.getProductId(),
                                                localMissProduct.getProductId())) {
                                            iab.setOrderId(localMissProduct.getOrderId());
                                            break;
                                        }
                                    }
                                }
                                missOrders.put(iab.getOrderId(), new ProductData(iab));
                                // The local record is deleted as soon as the channel reports the
                                // purchase, since the order is now carried in the map and reported
                                // to the listener.
                                removeMissOrderLocal(activity, iab.getOrderId());
                            }
                            YLog.i("[Yodo1PayHelper]", "queryMissOrderByChannel success. totalMissOrders:" + missOrders.size());
                            handleMissOrderQuery(1, missOrders, localMissProducts);
                        }
                    });
        }
        if (!channelSupported) {
            int missOrderCount = missOrders.size();
            YLog.i("[Yodo1PayHelper]", "queryMissOrderByChannel: channel not supported, using local data. missOrderCount:" + missOrderCount);
            if (missOrderCount > 0) {
                for (String key : missOrders.keySet()) {
                    ProductData product = missOrders.get(key);
                    YLog.d("[Yodo1PayHelper]", "queryMissOrderByChannel localResult item: " + product);
                }
            }
            handleMissOrderQuery(1, missOrders, localMissProducts);
        }
    }

    /**
     * Walks the local snapshot one order at a time; each server answer triggers the next index, so
     * at most one status request is in flight. An index outside the list, which for an empty list
     * is index 0, throws from get and ends the walk through onFinished.
     */
    private void iterateQueryOrders(final Activity activity,
                                    final HashMap<String, ProductData> missOrders,
                                    final List<ProductData> localMissProducts, final int index,
                                    final Runnable onFinished) {
        YLog.i("[Yodo1PayHelper]", "queryMissOrder_iteratorQueryOrders call. localMissProductSize:" + localMissProducts.size() + " index:" + index);
        ChannelPayInfo info;
        try {
            info = localMissProducts.get(index);
        } catch (Exception e) {
            onFinished.run();
            return;
        }

        final Runnable next = new Runnable() {
            @Override
            public void run() {
                // Ends after the last element. For a list of 3, indexes 0, 1 and 2 are queried and
                // at index 2 the check 2 >= 2 runs onFinished.
                if (index >= localMissProducts.size() - 1) {
                    onFinished.run();
                } else {
                    iterateQueryOrders(activity, missOrders, localMissProducts, index + 1, onFinished);
                }
            }
        };
        PaymentApi.getInstance().queryOrderStatus(info.getOrderId(),
                info.getExtra(),
                new HttpYodo1Listener() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Error code 10 drops the local record; any other failure keeps it and
                        // moves on.
                        if (errorCode == 10) {
                            removeMissOrderLocal(activity, info.getOrderId());
                        }
                        next.run();
                    }

                    @Override
                    public void onSuccess(int statusCode, String line, JSONObject obj) {
                        int orderStatus = obj.optInt("status", 0);
                        // Statuses 1 and 3 to 9 mark the order as recovered: the factory product
                        // for its product id is added to the map under the stored order id and the
                        // local record is deleted. Status 2, 0 (also used when the field is
                        // missing) and any other value leave the record for a later run.
                        switch (orderStatus) {
                            case 1:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9: {
                                ProductData productData =
                                        Yodo1ProductFactory.getInstance().getProductData(info.getProductId());
                                if (productData != null) {
                                    productData.setOrderId(info.getOrderId());
                                    missOrders.put(productData.getOrderId(), productData);
                                    removeMissOrderLocal(activity, productData.getOrderId());
                                }
                                break;
                            }
                        }
                        next.run();
                    }
                });
    }

    /**
     * Returns the cached list when there is one. Otherwise asks the channel; if the channel
     * accepts (returns true) the state becomes 1 and the listener is answered later from its
     * callback. If there is no adapter or it declines, the factory's products become the cache and
     * are sent at once.
     */
    public void requestProductInfo2(Activity activity) {
        if (!initialized || productQueryState == 1) {
            YLog.e("[Yodo1PayHelper]",
                    "requestProductInfo skipped: " + (!initialized ? "not initialized" : "query already in progress")
                            + " productQueryState:" + productQueryState);
            return;
        }
        YLog.i("[Yodo1PayHelper]",
                "requestProductInfo call:" + Yodo1Builder.getInstance().getChannelCode());
        List<ProductData> products;
        if (productCache.size() > 0) {
            products = productCache;
        } else {
            List<Element> allProducts =
                    Yodo1ProductFactory.getInstance().getAllProduct();
            ChannelAdapterBase adp = currentChannelAdapter();
            boolean result = false;
            if (adp != null) {
                result =
                        adp.getPayAdapter().requestProductInfo(activity, allProducts,
                                new ChannelSDKRequestProductCallback() {
                                    public void onResult(int statusCode,
                                                         List<ChannelPayInfo> channelProducts) {
                                        // A successful channel answer rebuilds the cache from the
                                        // channel's items; a failure sends the factory's products
                                        // without caching them, so the next call asks the channel
                                        // again.
                                        productQueryState = 2;
                                        YLog.i("[Yodo1PayHelper]",
                                                "requestProductInfo channel callback. status:" + (statusCode == 1 ? "SUCCESS" : "FAIL(" + statusCode + ")"));
                                        List<ProductData> iapList;
                                        if (statusCode == 1) {
                                            productCache.clear();
                                            List<ProductData> list = convertToProductData(channelProducts);
                                            productCache.addAll(list);
                                            iapList = productCache;
                                        } else {
                                            YLog.i("[Yodo1PayHelper]",
                                                    "requestProductInfo,fail,directly response all");
                                            iapList = Yodo1ProductFactory.getInstance().getProducts();
                                        }
                                        notifyProductInfo(iapList);
                                    }
                                });
            }
            YLog.i("[Yodo1PayHelper]",
                    "ChannelAdapter RequestProduct result:" + result + " channelAdapterBase:" + adp);
            if (result) {
                productQueryState = 1;
                return;
            }
            products = Yodo1ProductFactory.getInstance().getProducts();
            // After this assignment the cache is the very list object returned by getProducts. If
            // that list is empty the cache stays empty and the next call asks the channel again.
            productCache = products;
        }
        notifyProductInfo(products);
    }

    /**
     * Code 1 when at least one product is sent, otherwise 0; an empty list therefore reports 0.
     */
    private void notifyProductInfo(List<ProductData> products) {
        int code = products.size() > 0 ? 1 : 0;
        queryProductInfo(code, products);
    }

    /**
     * Answers from the cache only: it returns without any listener call while the cache is empty
     * or the id is empty. Otherwise every cached product whose id equals the query is sent, and no
     * match sends code 0 with an empty list.
     */
    public void requestProductInfoById(String queryProductId) {
        YLog.i("[Yodo1PayHelper]",
                "requestProductInfoById call:" + queryProductId);
        if (!checkInitialized("requestProductInfoById")) {
            return;
        }
        if (productCache.size() == 0 || TextUtils.isEmpty(queryProductId)) {
            YLog.i("[Yodo1PayHelper]",
                    "requestProductInfoById: product cache is empty or queryProductId is empty, waiting for full product query to complete. queryProductId:" + queryProductId + " cacheSize:" + productCache.size());
            return;
        }
        List<ProductData> products = new ArrayList<>();
        for (int i = 0; i < productCache.size(); i++) {
            ProductData product = productCache.get(i);
            if (product != null && queryProductId.equals(product.getProductId())) {
                YLog.i("[Yodo1PayHelper]",
                        "queryProductInfo:" + product);
                products.add(product);
            }
        }
        notifyProductInfo(products);
    }

    /**
     * Only a successful channel verification reaches the listener, as code 1 with the converted
     * products; a failed one, or the lack of an adapter, produces no callback.
     */
    public void inAppVerify(Activity activity) {
        YLog.i("[Yodo1PayHelper]", "inAppVerify call ...");
        if (!checkInitialized("inAppVerify")) {
            return;
        }
        List<Element> allProducts =
                Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase adp = currentChannelAdapter();
        if (adp != null) {
            adp.getPayAdapter().inAppPurchasesVerify(activity, allProducts,
                    new ChannelSDKRequestProductCallback() {
                        public void onResult(int statusCode,
                                             List<ChannelPayInfo> channelProducts) {
                            if (statusCode == 1) {
                                List<ProductData> purchased =
                                        convertToProductData(channelProducts);
                                inAppVerifyPurchased(1, purchased);
                            }
                        }
                    });
        }
    }

    /**
     * Returns whatever the channel adapter's restorePurchases returns, or false when not
     * initialised or without an adapter. On failure the listener gets the channel's status with an
     * empty list.
     */
    public boolean restorePurchase(Activity activity) {
        YLog.i("[Yodo1PayHelper]", "restorePurchase call ...");
        if (!checkInitialized("restorePurchase")) {
            return false;
        }
        final List<ProductData> restored = new ArrayList<>();
        List<Element> allProducts =
                Yodo1ProductFactory.getInstance().getAllProduct();
        ChannelAdapterBase adp = currentChannelAdapter();
        if (adp != null) {
            return adp.getPayAdapter().restorePurchases(activity, allProducts,
                    new ChannelSDKRequestProductCallback() {
                        public void onResult(int statusCode,
                                             List<ChannelPayInfo> channelProducts) {
                            if (statusCode == 1) {
                                restored.addAll(convertToProductData(channelProducts));
                                restorePurchased(1, restored);
                            } else {
                                restorePurchased(statusCode, restored);
                            }
                        }
                    });
        }
        return false;
    }

    /**
     * Falls back from player id to the ops uid to the device id, taking the first non-empty one.
     */
    public String getUserId(Activity activity) {
        String uid = Yodo1UserCenter.getUser().getPlayerId();
        if (TextUtils.isEmpty(uid)) {
            uid = Yodo1UserCenter.getUser().getOpsUid();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = Yodo1GameUtils.getDeviceId(activity);
        }
        YLog.i("[Yodo1PayHelper]", "getUserId call. uid:" + uid);
        return uid;
    }

    /**
     * Entry point for a purchase. While a purchase holds the lock it returns without any callback.
     * Failures before the channel call are sent back through reportPurchaseStart: 205 when not
     * initialised, 0 when the activity is null, the product is unknown or an exception is thrown.
     */
    public void pay(Activity activity, String productId, double discount, String extraParam) {
        YLog.i("[Yodo1PayHelper]", "pay call. productId:" + productId + " extraParam:" + extraParam + " discount:" + discount + " isLock:" + payLocked);
        if (payLocked) {
            return;
        }
        payStartTime = System.currentTimeMillis();
        channelErrorCode = null;
        // Looked up before the init check; discount and extra are then written onto the object
        // this lookup returns.
        ProductData pData = Yodo1ProductFactory.getInstance().getProductData(productId);
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", "pay failed: not initialized. productId:" + productId);
            reportPurchaseStart(activity, null, "",
                    205, "Payment has not been init success.");
            return;
        }
        try {
            if (activity == null) {
                reportPurchaseStart(activity, null, "", 0,
                        "suitSDK activity null.check integration list.");
                return;
            }
            if (pData == null) {
                reportPurchaseStart(activity, null, "", 0,
                        "iap may not exist.");
                return;
            }
            pData.setDiscount(discount);
            pData.setExtra(extraParam);
            // Test users see the sandbox dialog first, and the purchase only starts from its
            // confirm button.
            if (Yodo1OpsUser.getInstance().getUser().isTestUser()) {
                showSandboxDialog(activity, pData);
            } else {
                PayType payType = PayType.channel;
                startPay(activity, payType, pData);
            }
        } catch (Exception e) {
            YLog.e("[Yodo1PayHelper]", e);
            reportPurchaseStart(activity, pData, "", 0,
                    e.getMessage());
        }
        // Reached only when the try block runs to its end or throws: the sandbox path, the
        // startPay path or an exception. The early returns for a missing activity or product, and
        // the not-initialised return, skip it.
        PayMonitor.getInstance().onPay(activity);
    }

    /**
     * The dialog has only a confirm button, and the back key handler below consumes back presses,
     * so the sandbox purchase is started or left pending but not cancelled here.
     */
    private void showSandboxDialog(final Activity activity, final ProductData pData) {
        final TipDialog dialog = new TipDialog(activity);
        dialog.setMessage("您现在处于沙箱环境，非真实购买。")
                .setTitle("请注意")
                .setPositiveButton(RR.string(activity, "drateno_string_exit_yes"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        PayType payType = PayType.channel;
                        // Sandbox purchases use a token price.
                        if ("Drateno".equals(getPayChannelCode(payType))) {
                            // The token price is written onto the product object itself, before
                            // startPay, so order creation and the channel see the reduced price.
                            pData.setProductPrice(0.01);
                        } else {
                            pData.setProductPrice(1.0);
                        }
                        startPay(activity, payType, pData);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Swallow the back key so the dialog cannot be dismissed.
                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_DOWN;
                    }
                })
                .show();
    }

    /**
     * Failure codes are 205 when not initialized, 207 when no adapter exists for the channel (a
     * toast is also shown on the UI thread), and 209 when permissions are missing. The "Drateno"
     * channel opens the cashier UI with no order creation, lock or local record. Other channels
     * reset the poll counter and create an order.
     */
    public void startPay(final Activity activity, PayType payType,
                         final ProductData pData) {
        YLog.i("[Yodo1PayHelper]", "startPay call. payType:" + payType + " productData:" + pData);
        // Resolved before the init check so that even the 205 report carries the channel code.
        String payChannelCode = getPayChannelCode(payType);
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", "startPay failed: not initialized. payType:" + payType);
            reportPurchaseStart(activity, pData, payChannelCode,
                    205, "Payment has not been init success.");
            return;
        }
        ChannelAdapterBase channelAdapter = null;
        // An empty channel code leaves the adapter null and leads to the 207 path.
        if (!TextUtils.isEmpty(payChannelCode)) {
            channelAdapter =
                    ChannelAdapterFactory.getInstance().getChannelAdapter(payChannelCode);
        }
        if (null == channelAdapter) {
            YLog.e("[Yodo1PayHelper]", "channel lib not exist");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    YToastUtils.showToast(activity, "不支持当前运营商支付");
                }
            });
            reportPurchaseStart(activity, pData, payChannelCode,
                    207, "channel lib not exist");
            return;
        }
        PayAdapterBase pay = channelAdapter.getPayAdapter();
        if (!YPermissionUtils.requestedPermissions(activity,
                pay.getPayPermissions())) {
            reportPurchaseStart(activity, pData, payChannelCode,
                    209, "channel lib need permission");
            return;
        }
        if ("Drateno".equals(payChannelCode)) {
            openCashierUI(activity, pay, pData);
        } else {
            // Each new non-cashier purchase starts polling with a fresh retry count.
            retryCount = 0;
            executePay(activity, payChannelCode, pay, pData);
        }
    }

    /**
     * Subscriptions are the XML product elements whose isRepeated attribute is "2". With none, or
     * when the channel cannot be asked, the listener gets code 0, the current time and a null
     * list; otherwise the channel's answer arrives later with the time of that answer.
     */
    public void queryActiveSubscriptions(Activity activity) {
        YLog.i("[Yodo1PayHelper]", "querySubscriptions call.");
        if (!checkInitialized("querySubscriptions")) {
            return;
        }
        List<Element> subscriptions = new ArrayList<>();
        List<Element> allProducts =
                Yodo1ProductFactory.getInstance().getAllProduct();
        for (Element item : allProducts) {
            if ("2".equals(item.getAttribute("isRepeated"))) {
                subscriptions.add(item);
            }
        }
        YLog.i("[Yodo1PayHelper]", "querySubscriptions call." +
                "共有订阅商品数:" + subscriptions.size());
        if (subscriptions.size() == 0) {
            querySubscriptions(0, System.currentTimeMillis(),
                    null);
            return;
        }
        ChannelAdapterBase adp = currentChannelAdapter();
        boolean result = false;
        String msg = "querySubscriptions call.";
        if (adp != null) {
            result =
                    adp.getPayAdapter().querySubscriptions(activity, subscriptions,
                            new ChannelSDKRequestProductCallback() {
                                public void onResult(int statusCode,
                                                     List<ChannelPayInfo> list) {
                                    long queryTime =
                                            System.currentTimeMillis();
                                    if (statusCode == 1) {
                                        List<ProductData> converted =
                                                convertToProductData(list);
                                        querySubscriptions(1, queryTime,
                                                converted);
                                    } else {
                                        querySubscriptions(statusCode, queryTime, null);
                                    }
                                }
                            });
        } else {
            msg += "no Channel implement.";
        }
        // false covers both no adapter and an adapter that declined; the message only says which
        // one.
        if (!result) {
            if (adp != null) {
                msg += "querySubscriptions not implement.";
            }
            YLog.i("[Yodo1PayHelper]", msg);
            querySubscriptions(0, System.currentTimeMillis(),
                    null);
        }
    }

    /**
     * Sends revenue for a product to the analytics reflector. The transaction id and purchase
     * token come from the product's response JSON; optString returns "" for an absent key, and an
     * unparsable response leaves both null. Nothing is sent when price is not positive, currency
     * or product id is empty, or the channel code is empty.
     */
    public void trackInAppRevenue(ProductData productData, String payChannelCode) {
        if (productData == null) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: productData is null");
            return;
        }
        double price = productData.getProductPrice();
        String currency = productData.getCurrency();
        String productId = productData.getProductId();
        int productRepeated = productData.isRepeated();
        String transactionId = null;
        String purchaseToken = null;
        try {
            JSONObject json = new JSONObject(productData.getResponse());
            transactionId = json.optString("channelOrderId");
            purchaseToken = json.optString("purchaseToken");
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
        // A zero price, such as a product with no price set, sends no revenue event.
        if (price <= 0) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: Invalid revenue value: " + price);
            return;
        }
        if (TextUtils.isEmpty(currency)) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: Currency cannot be nil or empty");
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            YLog.d("[Yodo1PayHelper]", "Product ID cannot be nil or empty");
            return;
        }
        int gatewayType = 0;
        if (TextUtils.isEmpty(payChannelCode)) {
            YLog.d("[Yodo1PayHelper]", "trackInAppRevenue: suitPaymentGateway cannot be nil or " +
                    "empty");
            return;
        } else {
            // The gateway type is looked up by channel code in the reflector's map; an unknown
            // code or a missing map leaves 0.
            HashMap<String, Integer> payGatewayMap =
                    Yodo1SabreReflector.getInstance().getPayGetWayMapingMap();
            if (payGatewayMap != null && payGatewayMap.containsKey(payChannelCode)) {
                Integer gateway = payGatewayMap.get(payChannelCode);
                if (gateway != null) {
                    gatewayType = gateway;
                }
            }
        }
        Yodo1SabreReflector.getInstance().trackInAppRevenue(price, currency, productId,
                transactionId, productRepeated, gatewayType, purchaseToken);
    }

    /**
     * Sends order_Item_Received for each given id that is still pending and removes it, scanning
     * the array from its last element. Ids that are not pending are only logged; a JSON error
     * leaves that id pending. The key set is a live view, so the emptiness check reflects the map
     * at the time of the call.
     */
    public void trackOrderReceived(String[] orderIds) {
        synchronized (pendingOrders) {
            Set<String> orderIdset = pendingOrders.keySet();
            if (orderIdset.isEmpty() || orderIds == null) {
                YLog.i("[Yodo1PayHelper]", "order is null or empty");
                return;
            }
            for (int i = orderIds.length - 1; i >= 0; i--) {
                if (orderIdset.contains(orderIds[i])) {
                    JSONObject obj = new JSONObject();
                    try {
                        ChannelPayInfo product = pendingOrders.get(orderIds[i]);
                        putProductInfo(obj, product);
                        YLog.i("[Yodo1PayHelper]", "track event : order_Item_Received");
                        YTrack.track("order_Item_Received", obj);
                        pendingOrders.remove(orderIds[i]);
                    } catch (JSONException e) {
                        YLog.i("[Yodo1PayHelper]", "track order received to sensor:  " + e.getMessage());
                    }
                } else {
                    YLog.i("[Yodo1PayHelper]", "待收货 orderId 不存在 ：" + orderIds[i]);
                }
            }
        }
    }

    /**
     * The "" + concatenation turns a null field into the text "null" instead of omitting it; a
     * null product adds nothing.
     */
    private void putProductInfo(JSONObject obj, ChannelPayInfo product) throws JSONException {
        if (product == null) {
            return;
        }
        obj.put("itemCode", "" + product.getProductId());
        obj.put("itemName", "" + product.getProductName());
        obj.put("orderId", "" + product.getOrderId());
    }

    /**
     * Logs the calling method's name and returns false before init has run; callers then return
     * without a listener callback.
     */
    private boolean checkInitialized(String method) {
        if (!initialized) {
            YLog.e("[Yodo1PayHelper]", method + " aborted: init() must be called before using " +
                    "payment APIs.");
            return false;
        }
        return true;
    }

    /**
     * Gate for the goods-delivery calls: requires init, at least one order id, and an SDK mode
     * other than "online". A rejected call only logs; the listener hears nothing.
     */
    private boolean checkCanSendGoods(String tag, String[] orderIds) {
        if (!checkInitialized(tag)) {
            return false;
        }
        if (orderIds == null || orderIds.length <= 0) {
            YLog.i("[Yodo1PayHelper]", tag + " 终止执行: orders为空。");
            return false;
        }
        if ("online".equals(YSdkUtils.getSdkMode())) {
            YLog.i("[Yodo1PayHelper]", tag + " 终止执行: 网游不调用发货接口");
            return false;
        }
        return true;
    }

    /**
     * Tells the listener first through purchased, which for these failure codes also reports order
     * status when an order id exists and tracks order_Error, then tracks a failed purchase start
     * timed from payStartTime.
     */
    private void reportPurchaseStart(Activity activity, ProductData pData, String payChannelCode, int code, String stateMessage) {
        purchased(code, pData, stateMessage);
        Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, pData,
                payChannelCode, false,
                code,
                stateMessage,
                Yodo1PruchaseTrackUtil.getDurationMilliseconds(payStartTime));
    }

    /**
     * Adapter for the channel configured in the builder; null when no adapter is registered for
     * it.
     */
    private ChannelAdapterBase currentChannelAdapter() {
        return ChannelAdapterFactory.getInstance()
                .getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
    }

    /**
     * Hands the product to the channel with no product element, extra or callback, so no result
     * comes back through this class from here.
     */
    private void openCashierUI(Activity activity, PayAdapterBase pay,
                               ProductData pData) {
        YLog.i("[Yodo1PayHelper]",
                "openCashierUI call. productId:" + pData.getProductId());
        pay.pay(activity, pData, null,
                null, Yodo1UserCenter.getUser(), null);
    }

    /**
     * Sends the full order to the server before paying. The callback gets the server's answer;
     * executePay then uses it for the verified price, tracking and the product's response.
     */
    private void placeOrderByOps(final Activity activity, PayAdapterBase pay, final String payChannelCode,
                                 ProductData pData, final String extra, Yodo1OpsCallback callback) {
        YLog.i("[Yodo1PayHelper]",
                "placeOrderByOps call. orderId:" + pData.getOrderId() + " productId:" + pData.getProductId() + " price:" + pData.getProductPrice() + " channelCode:" + payChannelCode);
        PlaceOrderRequest request = new PlaceOrderRequest();
        request.setOrderId(pData.getOrderId());
        request.setProductId(pData.getProductId());
        request.setProductPrice(String.valueOf(pData.getProductPrice()));
        String discount = String.valueOf(pData.getDiscount());
        // A discount of 0 is sent as "1"; for example 0.8 is sent as "0.8" and 0.0 as "1".
        discount = pData.getDiscount() == 0 ? "1" : discount;
        request.setDiscount(discount);
        request.setExtra(pData.getExtra());
        request.setProductName(pData.getProductName());
        request.setCurrency(pData.getCurrency());
        request.setRepeated(pData.isRepeated());
        request.setProductDesc(pData.getProductDesc());
        request.setChannelFid("" + pData.getChannelFid());
        request.setUserId(getUserId(activity));
        request.setOpsUid(Yodo1UserCenter.getUser().getOpsUid());
        request.setYid(Yodo1OpsUser.getInstance().getYid());
        request.setPlayerId(Yodo1OpsUser.getInstance().getUser().getPlayerId());
        request.setGameAppkey(Yodo1Builder.getInstance().getGameAppkey());
        request.setRegionCode(Yodo1Builder.getInstance().getRegionCode());
        request.setChannelCode(payChannelCode);
        request.setPublishCode(YSdkUtils.getPublishCode(activity));
        request.setDeviceId(Yodo1GameUtils.getDeviceId(activity));
        request.setNickName(Yodo1UserCenter.getUser().getNickName());
        request.setVersionName(Yodo1GameUtils.getVersionName());
        request.setAppName(YAppUtils.getAppName(activity));
        request.setOrderExtra(extra);
        request.setFlag("1");
        request.setPackageName(YAppUtils.getPackageName(activity));
        request.setSdkType(YSdkUtils.getSdkType(activity));
        request.setSdkVersion(YSdkUtils.getSdkVersion(activity));
        // No null check is needed here because startPay only proceeds when an adapter exists for
        // this channel code.
        request.setChannelSdkVersion("" + ChannelAdapterFactory.getInstance().getChannelAdapter(payChannelCode).getSDKVersion());
        if (pay != null) {
            String sdkMode = pay.getSdkMode(activity);
            if (!TextUtils.isEmpty(sdkMode)) {
                request.setSdkMode(sdkMode);
            }
            String channelVersion = pay.getChannelVersion(activity);
            if (!TextUtils.isEmpty(channelVersion)) {
                request.setChannelVersion(channelVersion);
            }
        }
        JSONObject deviceInfo = YDeviceUtils.getDeviceInfo(activity);
        try {
            // Identifiers from analytics fill in only keys the device info lacks; values already
            // in the device info are kept.
            for (Map.Entry<String, String> entry : Yodo1Analytics.getDeviceIdentifiers(false).entrySet()) {
                if (!deviceInfo.has(entry.getKey())) {
                    deviceInfo.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
        request.setDeviceInfo(deviceInfo);
        // 0 when the IAP config comes from the server, 1 when it is local.
        request.setLocalIapConfig(Yodo1Builder.getInstance().isIapRemoteConfig() ? 0 : 1);
        PaymentApi.getInstance().placeOrder(request, callback);
    }

    /**
     * Saves the order as a local miss-order record before calling the channel, so a purchase whose
     * result never arrives can be recovered by requestMissOrders. The channel callback then
     * decides between server polling, an immediate result, or a failure report.
     */
    private void performPayment(final Activity activity, final PayAdapterBase pay,
                                final String payChannelCode, final ProductData pData,
                                Element product, User yUser) {
        pData.setPaytime(System.currentTimeMillis());
        saveMissOrderLocal(activity, pData);
        final long payChannelStartTime = System.currentTimeMillis();
        pay.pay(activity, pData, product,
                pData.getExtra(), yUser, new ChannelSDKPayCallback() {
                    public void onResult(int status, int errorCode, String params) {
                        channelErrorCode = "" + errorCode;
                        YLog.i("[Yodo1PayHelper]",
                                "performPayment callback. orderId:" + pData.getOrderId() + " status:" + status + " channelErrorCode:" + errorCode + " params:" + params);
                        // Drops a repeated callback from the channel: if the first arrives at t =
                        // 5000 ms and another at 6500 ms, 1500 < 2000 so the second is ignored.
                        // executePay resets the stamp to 0, so the first callback of a new order
                        // always passes.
                        if (System.currentTimeMillis() - lastCallbackTime < 2000) {
                            YLog.e("[Yodo1PayHelper]",
                                    "performPayment duplicate callback ignored. orderId:" + pData.getOrderId() + " interval:" + (System.currentTimeMillis() - lastCallbackTime) + "ms");
                            return;
                        }
                        lastCallbackTime = System.currentTimeMillis();
                        // JSON from the channel becomes the product's response, which polling
                        // prefers as query parameters; any other text replaces the extra.
                        if (JsonUtils.isJson(params)) {
                            pData.setResponse(params);
                        } else {
                            pData.setExtra(params);
                        }
                        if (status == 1) {
                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_third_party_pay(activity, pData, payChannelCode,
                                    true, 0, null,
                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(payChannelStartTime),
                                    pay.getIAPQueryTrackData());
                            // When the channel asks for it, the outcome is taken from server
                            // polling rather than from the channel: 1 tracks verification and
                            // revenue, anything else tracks a failed verification, and in both
                            // cases the lock is released and the polling state is passed to
                            // purchased.
                            if (pay.needQueryOrder(activity)) {
                                YLog.i("[Yodo1PayHelper]",
                                        "performPayment success → queryOrderByOps. orderId:" + pData.getOrderId());
                                final long queryVerifierStartTime = System.currentTimeMillis();
                                queryOrderByOps(activity, pData, new ChannelSDKPayCallback() {
                                    public void onResult(int state,
                                                         int errcode, String msg) {
                                        YLog.i("[Yodo1PayHelper]",
                                                "performPayment queryOrder callback. orderId:" + pData.getOrderId() + " statusCode:" + state + " message:" + msg);
                                        if (1 == state) {
                                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(activity, pData, payChannelCode,
                                                    true, 0, null,
                                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(queryVerifierStartTime),
                                                    "direct_purchase");
                                            trackInAppRevenue(pData, payChannelCode);
                                        } else {
                                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_verify_order(activity, pData, payChannelCode,
                                                    false, 3, errcode + "-" + msg,
                                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(queryVerifierStartTime),
                                                    "direct_purchase");
                                        }
                                        // Codes 1 and 0 from polling arrive on the thread
                                        // PaymentApi calls back on; only the timeout is posted to
                                        // the UI thread. unlockPay posts its own UI work either
                                        // way.
                                        unlockPay(activity);
                                        purchased(state, pData,
                                                msg);
                                    }
                                });
                            } else if (pay.needVerifyOrder(activity)) {
                                YLog.i("[Yodo1PayHelper]",
                                        "performPayment success → needVerifyOrder passed. orderId:" + pData.getOrderId());
                                unlockPay(activity);
                                purchased(status, pData,
                                        params);
                            }
                        } else {
                            // A failed channel payment is reported with the channel's status and
                            // text, and tracked with code 210 plus the channel error code.
                            unlockPay(activity);
                            purchased(status, pData,
                                    params);
                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_third_party_pay(activity, pData, payChannelCode,
                                    false, 210,
                                    channelErrorCode + "-" + params,
                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(payChannelStartTime),
                                    pay.getIAPQueryTrackData());
                        }
                    }
                });
    }

    /**
     * Polls the server for the order's outcome on a background Timer. The first check is 2000 ms
     * after start and then every 2000 ms. Until 10 s have passed, every tick queries; after that
     * only every other tick does. Past 30000 ms the timer stops and the callback gets 203. For
     * example, ticks at about 2, 4, 6 and 8 s query, then 12, 16, 20, 24 and 28 s query, and the
     * tick near 30 s or 32 s times out. That is roughly nine queries in all. Slow replies can
     * overlap; only the first result, or the timeout, reaches the callback.
     */
    private void queryOrderByOps(final Activity activity, final ProductData pData,
                                 final ChannelSDKPayCallback callback) {
        // Captured once before the timer starts, so later changes to the product do not alter what
        // each tick sends.
        final String extra = pData.getExtra();
        final String orderId = pData.getOrderId();
        final String response = pData.getResponse();
        YLog.i("[Yodo1PayHelper]", "queryOrderByOps call. orderId:" + orderId);
        final long startTime = System.currentTimeMillis();
        final Timer timer = new Timer();
        final AtomicBoolean answered = new AtomicBoolean(false);
        TimerTask task = new TimerTask() {
            // Belongs to this one task; it alternates only once the 10 s mark has passed.
            private boolean toggle = false;
            public void run() {
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 30000) {
                    YLog.i("[Yodo1PayHelper]",
                            "queryOrder timeout! orderId:" + orderId + " elapsed:" + elapsed + "ms");
                    timer.cancel();
                    // If a server answer already reached the callback, the timeout just stops the
                    // timer and reports nothing.
                    if (!answered.compareAndSet(false, true)) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(203, 0,
                                    "queryOrder timeOut,missOrder.");
                        }
                    });
                    return;
                }
                // After 10 seconds only every other tick queries the server.
                if (elapsed >= 10000) {
                    if (!toggle) {
                        toggle = true;
                        return;
                    }
                    toggle = false;
                }
                // The channel's response is sent when present, otherwise the extra.
                String params = TextUtils.isEmpty(response) ? extra : response;
                PaymentApi.getInstance().queryOrder(orderId, params, new QueryOrderCallback() {
                    @Override
                    public void onResult(QueryOrderState state, String msg) {
                        YLog.i("[Yodo1PayHelper]",
                                "queryOrderByOps result:" + state + " orderId:" + orderId + " retryCount:" + retryCount + " elapsed:" + (System.currentTimeMillis() - startTime) + "ms");
                        if ((state == QueryOrderState.STOP_LOOP_SUCCESSFUL_SYNCHRO ||
                                state == QueryOrderState.STOP_LOOP_SUCCESSFUL) && answered.compareAndSet(false, true)) {
                            timer.cancel();
                            callback.onResult(1, 0, msg);
                            return;
                        }
                        if (state == QueryOrderState.STOP_LOOP_FAILED && answered.compareAndSet(false, true)) {
                            timer.cancel();
                            callback.onResult(0, 0, msg);
                            return;
                        }
                        // Unknown and network-error answers keep polling; other states not listed
                        // here are ignored. Once the shared count exceeds 20 the poll ends with
                        // 203.
                        if (state == QueryOrderState.STOP_LOOP_UNKNOWN ||
                                state == QueryOrderState.NET_ERROR) {
                            retryCount++;
                            if (retryCount > 20 && answered.compareAndSet(false, true)) {
                                timer.cancel();
                                callback.onResult(203, 0, msg);
                            }
                        }
                    }
                });
            }
        };
        YLog.i("[Yodo1PayHelper]", "queryOrder timer started. orderId:" + orderId + " firstDelay:2000ms period:2000ms timeout:30000ms");
        timer.schedule(task, 2000, 2000);
    }

    /**
     * Reports a code and message for an order to the server, without a callback, tagged with the
     * builder's channel code rather than the pay channel. Nothing is sent for a null product or
     * one without an order id.
     */
    private void reportOrderStatus(ProductData pData, String status, String msg) {
        OrderStatusRequest request = new OrderStatusRequest();
        request.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        if (pData == null || TextUtils.isEmpty(pData.getOrderId())) {
            YLog.i("[Yodo1PayHelper]", "orderId未生成，order状态不上报。");
            return;
        }
        request.setOrderId(pData.getOrderId());
        request.setExtra(pData.getExtra());
        request.setStatusCode(status);
        request.setStatusMessage(msg);
        PaymentApi.getInstance().reportOrderStatus(request, null);
    }

    /**
     * Asks the server for a new order id; executePay reads it from data.orderId in the response.
     * The user id comes from the builder's activity, and yid from the account helper's current
     * user.
     */
    private void generateOrderId(ProductData pData, Yodo1OpsCallback callback) {
        GenerateOrderRequest request =
                new GenerateOrderRequest();
        request.setGameAppkey(Yodo1Builder.getInstance().getGameAppkey());
        request.setChannelCode(Yodo1Builder.getInstance().getChannelCode());
        request.setProductId(pData.getProductId());
        request.setProductName(pData.getProductName());
        request.setUserId(getUserId(Yodo1Builder.getInstance().getActivity()));
        request.setYid(Yodo1AccountHelper.getInstance().getCurrentUser().getYid());
        PaymentApi.getInstance().generateOrderId(request, callback);
    }

    /**
     * Only with local IAP config: a positive verified_price in the place-order reply replaces the
     * product price, so {"verified_price":"4.99"} sets 4.99. An absent key gives "", which
     * parseDouble rejects, and that exception, like any parse error, leaves the price unchanged.
     */
    private void applyVerifiedPrice(ProductData pData, String response) {
        if (Yodo1Builder.getInstance().isIapRemoteConfig()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            String verifiedPrice = json.optString("verified_price");
            double verifyPrice = Double.parseDouble(verifiedPrice);
            if (verifyPrice > 0) {
                pData.setProductPrice(verifyPrice);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tracks order_Request as success or fail and registers the order in pendingOrders whether the
     * request succeeded or not; a JSON error before that point skips both the registration and the
     * event.
     */
    private void trackOrderRequest(String orderId, Yodo1OpsCallback.ResultCode code,
                                   ChannelPayInfo iab, String payChannelCode) {
        JSONObject p = new JSONObject();
        try {
            p.put("result", code.value() == 1 ? "success" :
                    "fail");
            p.put("paymentChannelVersion", "" + ChannelAdapterFactory.getInstance().getChannelAdapter(payChannelCode).getSDKVersion());
            p.put("paymentChannelCode", "" + payChannelCode);
            putProductInfo(p, iab);
            p.put("itemType", "" + iab.isRepeated());
            p.put("itemPrice", "" + iab.getProductPrice());
            p.put("itemCurrency", "" + iab.getCurrency());
            YLog.i("[Yodo1PayHelper]", "track event : order_Request");
            pendingOrders.put(orderId, iab);
            YTrack.track("order_Request", p);
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]", "track order_Request error : " + e.getMessage());
        }
    }

    /**
     * Rewrites the stored array without every entry whose orderId equals the given id; for [A, B,
     * A] removing A stores [B]. Storage is written only when something was removed, and an
     * unparsable array leaves it unchanged.
     */
    private void removeMissOrderLocal(Context context, String orderId) {
        // Like loading, this needs the builder's current activity even though the given context is
        // used for storage.
        if (Yodo1Builder.getInstance().getActivity() == null) {
            YLog.e("[Yodo1PayHelper]", "应用已退出");
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            YLog.e("[Yodo1PayHelper]", "removeOrderId is null.");
            return;
        }
        String missOrderUserJson = YSharedPreferences.getString(context, "MissOrderProductData");
        YLog.i("[Yodo1PayHelper]", "removeProductDataToLocal 获取本地缓存的订单信息 " + missOrderUserJson);
        if (TextUtils.isEmpty(missOrderUserJson)) {
            YLog.i("[Yodo1PayHelper]", "本地没有缓存的漏单信息");
        } else {
            try {
                JSONArray targetMissUserArray = new JSONArray();
                JSONArray missUserArray = new JSONArray(missOrderUserJson);
                for (int i = 0; i < missUserArray.length(); i++) {
                    JSONObject object = missUserArray.getJSONObject(i);
                    if (!TextUtils.equals(orderId, object.optString("orderId"))) {
                        targetMissUserArray.put(object);
                    }
                }
                if (missUserArray.length() == targetMissUserArray.length()) {
                    YLog.i("[Yodo1PayHelper]", "没有需要移除的订单，漏单长度:" + missUserArray.length());
                } else {
                    YLog.i("[Yodo1PayHelper]", "移除订单后漏单长度:" + targetMissUserArray.length());
                    YSharedPreferences.put(context, "MissOrderProductData", targetMissUserArray.toString());
                }
            } catch (Exception e) {
                YLog.i("[Yodo1PayHelper]",
                        "removeProductDataToLocal", e);
            }
        }
    }

    /**
     * Appends the product's JSON to the stored array unless a record already covers it: a stored
     * record whose isRepeated is 1 matches by order id, any other matches by product id. For
     * example, with (product P, order A, isRepeated 0) stored, a new order B for P is not saved.
     */
    private void saveMissOrderLocal(Context context, ProductData pData) {
        if (pData == null || TextUtils.isEmpty(pData.getOrderId())) {
            return;
        }

        String orderInfo = YSharedPreferences.getString(context,
                "MissOrderProductData");
        // isRepeated comes from the factory product rebuilt by loadLocalMissOrders, not from the
        // stored JSON, so the matching rule follows the factory's current setting for that
        // product.
        List<ProductData> list = loadLocalMissOrders(context);
        boolean isRepeat = false;
        for (ChannelPayInfo product : list) {
            if (product.isRepeated() == 1) {
                if (TextUtils.equals(product.getOrderId(), pData.getOrderId())) {
                    isRepeat = true;
                    break;
                }
            } else {
                if (TextUtils.equals(product.getProductId(),
                        pData.getProductId())) {
                    isRepeat = true;
                    break;
                }
            }
        }

        try {
            JSONArray missOrderArray;
            // Appends to the raw stored array, so entries that loadLocalMissOrders skipped are
            // kept.
            if (TextUtils.isEmpty(orderInfo)) {
                missOrderArray = new JSONArray();
            } else {
                missOrderArray = new JSONArray(orderInfo);
            }
            if (!isRepeat) {
                JSONObject orderInfoJSON = pData.getJson();
                missOrderArray.put(orderInfoJSON);
                YLog.i("[Yodo1PayHelper]", "已经将订单信息存储至本地 "
                        + missOrderArray);
                YSharedPreferences.put(context, "MissOrderProductData",
                        missOrderArray.toString());
            } else {
                YLog.i("[Yodo1PayHelper]", "消耗品orderId已经存在," +
                        "非消耗品productId已经存在。");
            }
        } catch (Exception e) {
            YLog.i("[Yodo1PayHelper]", e);
        }
    }

    /**
     * The channel pay type maps to the builder's channel code; any other type uses its own name.
     */
    public String getPayChannelCode(PayType payType) {
        YLog.i("[Yodo1PayHelper]", "getPayChannelCode payType:" + payType);
        String payChannelCode;
        if (payType == PayType.channel) {
            payChannelCode = Yodo1Builder.getInstance().getChannelCode();
        } else {
            payChannelCode = payType.getName();
        }
        return payChannelCode;
    }

    /**
     * Creates the order and starts the channel payment. A user who is not logged in is sent to
     * login first and, on success, this method runs again from the top; a login failure reports
     * 205 before any lock is taken.
     */
    private void executePay(final Activity activity, final String payChannelCode,
                            final PayAdapterBase pay, final ProductData pData) {
        YLog.i("[Yodo1PayHelper]", "executePay call. payChannelCode:" + payChannelCode + " productId:" + pData.getProductId() + " orderId:" + pData.getOrderId());
        if (!Yodo1UserCenter.isLogin()) {
            YLog.i("[Yodo1PayHelper]", "need login");
            Yodo1AccountHelper.getInstance().login(activity, pData.getExtra(), new Yodo1ResultCallback() {
                public void onResult(Yodo1ResultCallback.ResultCode code,
                                     String msg) {
                    YLog.i("[Yodo1PayHelper]", "callLoginFunction resultCode:" + code + " msg:" + msg);
                    if (code == Yodo1ResultCallback.ResultCode.Success) {
                        executePay(activity,
                                payChannelCode, pay, pData);
                    } else {
                        reportPurchaseStart(activity, pData, payChannelCode,
                                205, "login fail before pay");
                    }
                }
            });
            return;
        }
        Yodo1PurchaseDataAnalytics.getInstance().track_iap_purchase_start(activity, pData,
                payChannelCode, true,
                0, null,
                Yodo1PruchaseTrackUtil.getDurationMilliseconds(payStartTime));
        final long createOrderStartTime = System.currentTimeMillis();
        YLog.i("[Yodo1PayHelper]", "createOrder in preparing. productId:" + pData.getProductId() + " payChannelCode:" + payChannelCode);
        // Takes the pay lock and shows loading before any network call, so a second pay returns at
        // once from here on; every failure path below calls unlockPay.
        showLoading(activity);
        lastCallbackTime = 0;
        generateOrderId(pData, new Yodo1OpsCallback() {
            public void onResult(Yodo1OpsCallback.ResultCode code, String response) {
                String orderId;
                try {
                    JSONObject obj = new JSONObject(response);
                    // The order id must be at data.orderId in the reply; a missing field or
                    // non-JSON reply counts as failure and reports 206.
                    orderId = obj.getJSONObject("data").getString("orderId");
                    YLog.i("[Yodo1PayHelper]", "generateOrderIdByOps成功，orderid:" + orderId);
                } catch (Exception e) {
                    YLog.i("[Yodo1PayHelper]", "generateOrderIdByOps失败.");
                    unlockPay(activity);
                    purchased(206,
                            pData, "generateOrderId failed");
                    Yodo1PurchaseDataAnalytics.getInstance()
                            .track_iap_create_order(activity, pData,
                                    payChannelCode, false, 206,
                                    "generateOrderId failed",
                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(createOrderStartTime));
                    return;
                }
                pData.setOrderId(orderId);
                final String extra = pay.createOrderExtra(pData, Yodo1UserCenter.getUser());
                YLog.i("[Yodo1PayHelper]", "pay createOrderExtra. orderId:" + orderId + " extra:" + extra);
                // Runs before the order is placed, so with server config the placed price is the
                // cached one; applyVerifiedPrice in the callback applies only with local config,
                // so at most one of the two changes the price.
                verifyPrice(pData);
                placeOrderByOps(activity, pay, payChannelCode, pData, extra, new Yodo1OpsCallback() {
                    public void onResult(Yodo1OpsCallback.ResultCode code, String msg) {
                        applyVerifiedPrice(pData, msg);
                        trackOrderRequest(pData.getOrderId(), code, pData, payChannelCode);
                        // The place-order reply becomes the product's response; it is later
                        // replaced by JSON from the channel if the channel sends any.
                        pData.setResponse(msg);
                        Element product = Yodo1ProductFactory.getInstance()
                                .getProductElement(pData.getProductId());
                        YLog.i("[Yodo1PayHelper]", "placeOrderByOps onResult. resultCode:" + code + " orderId:" + pData.getOrderId() + " msg:" + msg);
                        if (code == Yodo1OpsCallback.ResultCode.Success) {
                            Yodo1PurchaseDataAnalytics.getInstance()
                                    .track_iap_create_order(activity, pData,
                                            payChannelCode,
                                            true, 0, null,
                                            Yodo1PruchaseTrackUtil.getDurationMilliseconds(createOrderStartTime));
                            performPayment(activity, pay, payChannelCode, pData, product, Yodo1UserCenter.getUser());
                        } else {
                            // On a place-order failure, the lock is released, the game told
                            // with 206 and the failure tracked.
                            unlockPay(activity);
                            // Code 206 is used both when the order id cannot be generated and when
                            // placing the order fails.
                            purchased(206, pData, "failed by channel order create");
                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_create_order(activity, pData, payChannelCode,
                                    false, 206,
                                    "failed by channel order create",
                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(createOrderStartTime));
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void queryMissOrder(int code, List<ProductData> products) {
        if (purchaseListener != null) {
            purchaseListener.queryMissOrder(code, products);
        }
    }

    @Override
    public final void queryProductInfo(int code, List<ProductData> products) {
        // Expects a non-null list; the log also shows the cache size.
        YLog.i("[Yodo1PayHelper]", "queryProductInfo code:" + code + " productsSize:" + products.size() + " allData:" + productCache.size());
        if (purchaseListener != null) {
            purchaseListener.queryProductInfo(code, products);
        }
    }

    @Override
    public void querySubscriptions(int statusCode,
                                   long queryTime,
                                   List<ProductData> subscriptions) {
        if (purchaseListener != null) {
            purchaseListener.querySubscriptions(statusCode, queryTime,
                    subscriptions);
        }
    }

    /**
     * Relays the result to the listener, then tidies up by code. 1 tracks revenue, and 1 and 208
     * then report the order as delivered and delete its local record. 2 deletes the local record,
     * reports the status and tracks an error. 203 reports the status and tracks order_Pending but
     * keeps the local record, so requestMissOrders can recover it. Any other code reports the
     * status and tracks an error, also keeping the record.
     */
    @Override
    public final void purchased(int code, ProductData productData,
                                String statusMessage) {
        YLog.i("[Yodo1PayHelper]", "purchased callback. code:" + code + " productId:" + (productData != null ? productData.getProductId() : "null") + " orderId:" + (productData != null ? productData.getOrderId() : "null") + " statusMessage:" + statusMessage);
        if (purchaseListener != null) {
            purchaseListener.purchased(code, productData, statusMessage);
        }
        Activity activity = Yodo1Builder.getInstance().getActivity();
        switch (code) {
            case 1: {
                Yodo1Analytics.trackIAPRevenue(Yodo1Builder.getInstance().getActivity(),
                        productData, null);
                break;
            }
            case 2: {
                if (productData != null) {
                    removeMissOrderLocal(activity,
                            productData.getOrderId());
                }
                reportOrderStatus(productData, "" + code,
                        statusMessage);
                trackOrderError(code, productData);
                return;
            }
            case 203: {
                reportOrderStatus(productData, "" + code,
                        statusMessage);
                trackOrderPending(productData);
                return;
            }
            case 208: {
                break;
            }
            default: {
                reportOrderStatus(productData, "" + code,
                        statusMessage);
                trackOrderError(code, productData);
                return;
            }
        }
        PaymentApi.getInstance().reportOrders(new String[]{productData.getOrderId()}, null);
        removeMissOrderLocal(activity, productData.getOrderId());
    }

    /**
     * Sends order_Pending with the item fields; a JSON error only logs.
     */
    private void trackOrderPending(ProductData productData) {
        JSONObject paramJson = new JSONObject();
        try {
            putProductInfo(paramJson, productData);
            YLog.i("[Yodo1PayHelper]", "track event : order_Pending");
            YTrack.track("order_Pending", paramJson);
        } catch (JSONException e) {
            YLog.i("[Yodo1PayHelper]", "track miss order  to sensor: " + e.getMessage());
        }
    }

    @Override
    public final void restorePurchased(int code, List<ProductData> products) {
        if (purchaseListener != null) {
            purchaseListener.restorePurchased(code, products);
        }
    }

    @Override
    public void sendGoods(int statusCode, String msg) {
        if (purchaseListener != null) {
            purchaseListener.sendGoods(statusCode, msg);
        }
    }

    @Override
    public void sendGoodsFail(int statusCode, String msg) {
        if (purchaseListener != null) {
            purchaseListener.sendGoodsFail(statusCode, msg);
        }
    }

    /**
     * Tells the server the given orders' goods were delivered; the listener gets sendGoods with 1
     * on success or -1 with the server message, and the outcome is tracked with its duration.
     * Calls rejected by checkCanSendGoods produce no callback.
     */
    public void consumeGoods(String[] orderIds) {
        YLog.i("[Yodo1PayHelper]", "sendGoods call ...");
        if (!checkCanSendGoods("sendGoods", orderIds)) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        PaymentApi.getInstance().sendGoods(Arrays.asList(orderIds),
                new Yodo1OpsCallback() {
                    public void onResult(Yodo1OpsCallback.ResultCode code, String msg) {
                        if (code == Yodo1OpsCallback.ResultCode.Success) {
                            YLog.i("[Yodo1PayHelper]", "通知发货 >>>>> success");
                            sendGoods(1, msg);
                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_consume_order(Yodo1Builder.getInstance().getApplication(),
                                    orderIds, true,
                                    0, null,
                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime));
                        } else {
                            YLog.i("[Yodo1PayHelper]", "通知发货 >>>>> fail");
                            sendGoods(-1, msg);
                            Yodo1PurchaseDataAnalytics.getInstance().track_iap_consume_order(Yodo1Builder.getInstance().getApplication(),
                                    orderIds, false,
                                    -1, msg,
                                    Yodo1PruchaseTrackUtil.getDurationMilliseconds(startTime));
                        }
                    }
                });
    }

    /**
     * Tells the server delivery failed for the given orders; the listener gets sendGoodsFail with
     * 1 when the server accepted the report and -1 otherwise.
     */
    public void reportGoodsFailure(String[] orderIds) {
        YLog.i("[Yodo1PayHelper]", "sendGoodsFail call ...");
        if (!checkCanSendGoods("sendGoodsFail", orderIds)) {
            return;
        }
        PaymentApi.getInstance().sendGoodsFail(Arrays.asList(orderIds),
                new Yodo1OpsCallback() {
                    public void onResult(Yodo1OpsCallback.ResultCode code, String msg) {
                        if (code == Yodo1OpsCallback.ResultCode.Success) {
                            YLog.i("[Yodo1PayHelper]", "通知发货失败。 >>>>> success");
                            sendGoodsFail(1, msg);
                        } else {
                            YLog.i("[Yodo1PayHelper]", "通知发货失败。 >>>>> Fail");
                            sendGoodsFail(-1, msg);
                        }
                    }
                });
    }

    @Override
    public void inAppVerifyPurchased(int code, List<ProductData> products) {
        if (purchaseListener != null) {
            purchaseListener.inAppVerifyPurchased(code, products);
        }
    }

    /**
     * Does nothing if already locked. The 60 s timer clears the flag if unlockPay has not
     * cancelled it first.
     */
    private void lockPay() {
        if (payLocked) {
            return;
        }
        payLocked = true;
        // 60 000 ms. The timer thread only clears the flag; the loading view stays until unlockPay
        // hides it.
        long maxLockTime = 1000 * 60;
        payLockTimer = new Timer();
        payLockTimer.schedule(new TimerTask() {
            public void run() {
                YLog.i("[Yodo1PayHelper]",
                        "payLock auto-unlock after timeout.");
                payLocked = false;
            }
        }, maxLockTime);
        YLog.i("[Yodo1PayHelper]",
                "payLock locked. maxLockTime:" + maxLockTime + "ms");
    }

    /**
     * Clears the flag and cancels the lock's timer immediately; only hiding the loading view is
     * posted to the UI thread.
     */
    private void unlockPay(final Activity activity) {
        YLog.i("[Yodo1PayHelper]",
                "hideLoading → unlock pay.");
        payLocked = false;
        if (payLockTimer != null) {
            payLockTimer.cancel();
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UIUtils.hideLoading(activity);
            }
        });
    }

    /**
     * The lock is taken on the caller's thread before the loading view is posted, so the flag is
     * already set when this returns.
     */
    private void showLoading(final Activity activity) {
        lockPay();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UIUtils.showLoading(activity);
            }
        });
    }

    /**
     * Only with server config and for non-test users: if the cached product's price differs from
     * the in-memory one, the cached price wins, so cached 6.0 and in-memory 0.01 becomes 6.0. Test
     * users skip this, which keeps the sandbox token price.
     */
    private void verifyPrice(ProductData pData) {
        if (!Yodo1Builder.getInstance().isIapRemoteConfig()) {
            return;
        }
        if (Yodo1OpsUser.getInstance().getUser().isTestUser()) {
            return;
        }
        ChannelPayInfo cacheProduct = Yodo1ProductFactory.getInstance().getCachedProduct(pData.getProductId());
        if (cacheProduct != null) {
            if (cacheProduct.getProductPrice() != pData.getProductPrice()) {
                YLog.e("[Yodo1PayHelper]",
                        "verifyPriceTamper detected! productId:" + pData.getProductId() +
                                " cachedPrice:" + cacheProduct.getProductPrice() + " memoryPrice:" + pData.getProductPrice() + " — using cached price");
                pData.setProductPrice(cacheProduct.getProductPrice());
            }
        }
    }

    /**
     * Copies the extra of a local record with the same product id onto the product. The loop does
     * not stop at a match, so the last matching record with a non-null extra wins: records for P
     * with extras "x" then "y" give "y".
     */
    private void setExtraParamsFromMemory(ProductData productData, List<ProductData> localMissProductInMemory) {
        YLog.d("[Yodo1PayHelper]", "setExtraParamsLogic: localMissProductInMemory size:" + (localMissProductInMemory != null ? localMissProductInMemory.size() : "null"));
        if (productData == null || productData.getProductId() == null || localMissProductInMemory == null || localMissProductInMemory.isEmpty()) {
            return;
        }
        for (ChannelPayInfo localProduct : localMissProductInMemory) {
            if (localProduct != null &&
                    TextUtils.equals(productData.getProductId(), localProduct.getProductId())) {
                if (localProduct.getExtra() != null) {
                    productData.setExtra(localProduct.getExtra());
                    YLog.d("[Yodo1PayHelper]", "setExtraParamsLogic: matched productId:" + productData.getProductId() + " extra:" + productData.getExtra());
                }
            }
        }
    }
}
