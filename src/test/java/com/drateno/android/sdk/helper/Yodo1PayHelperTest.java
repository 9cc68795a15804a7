/*
 * Runs Yodo1PayHelper end to end against a PaymentServer on local port 18091, with the UC game SDK
 * on the test classpath. The listener records each callback as a string in events. await polls
 * that list while idling the main looper, and pulls out the first event with a given prefix. The
 * singletons, UcBasicAdapter.sdkInited and the YSharedPreferences store last from one test to the
 * next, which is why the test order matters.
 */
package com.drateno.android.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.callback.Yodo1PurchaseListener;
import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.basic.UcBasicAdapter;
import com.drateno.standin.PaymentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

/** Runs in name order: the first test sees the helper before init, the second starts the UC SDK. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Yodo1PayHelperTest {
    /**
     * Callbacks can arrive on other threads while the test thread scans, and await locks the list
     * while it iterates, as a synchronized list requires.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * buy clears this list and then reads entry 0, the product from the first purchased callback.
     */
    private final List<ProductData> purchasedProducts = Collections.synchronizedList(new ArrayList<>());
    private PaymentServer server;
    private Activity activity;
    private Yodo1PayHelper helper;

    /**
     * Each event begins with a fixed word followed by the code, for example "products 1 [gems_60,
     * remove_ads, vip_month]", so that await can match on the word alone.
     */
    private final Yodo1PurchaseListener listener = new Yodo1PurchaseListener() {
        @Override
        public void queryMissOrder(int code, List<ProductData> products) {
            events.add("miss " + code + " " + ids(products));
        }

        @Override
        public void queryProductInfo(int code, List<ProductData> products) {
            events.add("products " + code + " " + ids(products));
        }

        @Override
        public void querySubscriptions(int code, long queryTime, List<ProductData> subscriptions) {
            events.add("subscriptions " + code + " " + subscriptions);
        }

        @Override
        public void purchased(int code, ProductData product, String statusMessage) {
            purchasedProducts.add(product);
            events.add("purchased " + code + " " + statusMessage);
        }

        @Override
        public void restorePurchased(int code, List<ProductData> products) {
            events.add("restored " + code);
        }

        @Override
        public void sendGoods(int code, String message) {
            events.add("sendGoods " + code);
        }

        @Override
        public void sendGoodsFail(int code, String message) {
            events.add("sendGoodsFail " + code);
        }

        @Override
        public void inAppVerifyPurchased(int code, List<ProductData> products) {
            events.add("verified " + code);
        }
    };

    private static String ids(List<ProductData> products) {
        List<String> ids = new ArrayList<>();
        for (ProductData product : products) {
            // Product queries carry no order id and list product ids, while miss-order replies
            // list order ids.
            ids.add(product.getOrderId() == null ? product.getProductId() : product.getOrderId());
        }
        return ids.toString();
    }

    @Before
    public void startHost() throws Exception {
        // Each test gets its own server on the same port.
        server = new PaymentServer(18091);
        server.start();
        // Resets any "00" pay status a previous test set, so orders stay unpaid unless a test sets
        // it again.
        UCGameSdk.defaultSdk().setPayOrderStatus(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Builder.getInstance().init(activity);
        helper = Yodo1PayHelper.getInstance();
        // Once per run, as a game does: a later start logs in again through the last login callback.
        if (!UcBasicAdapter.sdkInited) {
            helper.onActivityCreate2(activity);
            // Runs what the SDK start posted to the main looper before a test begins.
            idle();
        }
    }

    @After
    public void stopServer() {
        // Frees port 18091 so the next test's server can bind it.
        server.stop();
    }

    private static void idle() {
        // Robolectric's main looper runs posted tasks only when idled, so callbacks posted there
        // appear only after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the event, idling the main looper meanwhile. */
    private String await(String prefix) throws InterruptedException {
        // Gives up after 40 s.
        long deadline = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        // The event is removed so that a later await for the same prefix needs a
                        // new event. Returning right after the remove keeps the loop from
                        // iterating a changed list.
                        events.remove(event);
                        return event;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + prefix + " in " + events);
    }

    private ProductData buy(String productId) throws InterruptedException {
        purchasedProducts.clear();
        // The third argument 0 is the same value the successful pays below use.
        helper.pay(activity, productId, 0, "extra-1");
        await("purchased");
        // The first product reported to purchased, whatever its code.
        return purchasedProducts.get(0);
    }

    @Test
    public void a1_payBeforeInitGives205() throws Exception {
        helper.pay(activity, "gems_60", 0, null);
        assertTrue(ShadowLog.getLogsForTag("[YTrack]").stream().anyMatch(l -> l.msg.startsWith("iap_purchase_start")
                && l.msg.contains("\"errorCode\":205")));
    }

    @Test
    public void p1_productsOfTheGamesConfig() throws Exception {
        helper.init(listener);
        helper.requestProductInfo2(activity);
        assertEquals("products 1 [gems_60, remove_ads, vip_month]", await("products"));
        helper.requestProductInfoById("remove_ads");
        assertEquals("products 1 [remove_ads]", await("products"));
        helper.requestProductInfoById("nope");
        assertEquals("products 0 []", await("products"));
    }

    @Test
    public void p2_payUnpaidThenPaidAndErrors() throws Exception {
        helper.init(listener);
        helper.pay(activity, "nope", 0, null);
        assertEquals("purchased 0 iap may not exist.", await("purchased"));

        // With no pay status set, the order is placed on the server but not paid, and its id is
        // kept in the local MissOrderProductData store.
        ProductData unpaid = buy("gems_60");
        assertTrue(events.toString(), purchasedProducts.size() == 1);
        assertNotNull(server.order(unpaid.getOrderId()));
        assertEquals(PaymentServer.PLACED, server.order(unpaid.getOrderId()).getInt("status"));
        assertTrue(YSharedPreferences.getString(activity, "MissOrderProductData").contains(unpaid.getOrderId()));

        UCGameSdk.defaultSdk().setPayOrderStatus("00");
        server.setPaysPlacedOrders(true);
        purchasedProducts.clear();
        helper.pay(activity, "remove_ads", 0, "extra-2");
        String paid = await("purchased");
        // "purchased 1" is 11 characters long, so only the code is compared and the status message
        // is ignored.
        assertEquals(paid, "purchased 1", paid.substring(0, 11));
        String orderId = purchasedProducts.get(0).getOrderId();
        // Waits until the server marks the order reported; after that the local store no longer
        // holds it.
        while (!server.order(orderId).optBoolean("reported")) {
            Thread.sleep(20);
        }
        assertFalse(YSharedPreferences.getString(activity, "MissOrderProductData").contains(orderId));
    }

    @Test
    public void p2b_aSlowOrderQueryReportsThePurchaseOnceAndARefusedOrderFails() throws Exception {
        helper.init(listener);
        UCGameSdk.defaultSdk().setPayOrderStatus("00");
        server.setPaysPlacedOrders(true);
        // Replies slower than the poll's tick: a second query is sent before the first answers.
        server.setQueryDelayMillis(2500);
        helper.pay(activity, "gems_60", 0, null);
        assertEquals("purchased 1", await("purchased").substring(0, 11));
        // 3500 ms is more than the 2500 ms delay, so the reply to a second query would arrive
        // within this loop; no further purchased event means the purchase was reported once.
        for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("purchased")));

        helper.pay(activity, "gems_60", 2, null);
        // Passing 2 instead of 0 makes the channel refuse the order, which is reported as code
        // 206.
        assertEquals("purchased 206 failed by channel order create", await("purchased"));
    }

    @Test
    public void p3_missOrdersFromTheServerAndLocalStore() throws Exception {
        helper.init(listener);
        server.setPaysPlacedOrders(true);
        ProductData order = buy("gems_60");
        // The placed order starts out in the local store.
        assertTrue(YSharedPreferences.getString(activity, "MissOrderProductData").contains(order.getOrderId()));

        helper.requestMissOrders(activity);
        // The server reports it as a miss order with code 1, and the helper drops it from the
        // local store.
        assertEquals("miss 1 [" + order.getOrderId() + "]", await("miss"));
        assertFalse(YSharedPreferences.getString(activity, "MissOrderProductData").contains(order.getOrderId()));
        while (!server.order(order.getOrderId()).optBoolean("reported")) {
            Thread.sleep(20);
        }

        // Once the server has marked the order reported, a second query gives code 1 with an empty
        // list.
        helper.requestMissOrders(activity);
        assertEquals("miss 1 []", await("miss"));
    }

    @Test
    public void p4_restoreVerifyAndSubscriptionsOnAChannelWithout() throws Exception {
        helper.init(listener);
        // The UC channel has no restore, verification or subscription query. restore returns
        // false, verify reports nothing, and subscriptions give code 0 with null.
        assertFalse(helper.restorePurchase(activity));
        helper.inAppVerify(activity);
        helper.queryActiveSubscriptions(activity);
        assertEquals("subscriptions 0 null", await("subscriptions"));
        // The list is empty once the subscriptions event has been removed, which shows that
        // neither restore nor verify sent an event.
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void p5_deliveryReportsAndReceivedOrders() throws Exception {
        helper.init(listener);
        ProductData order = buy("gems_60");
        // A known order gives code 1 and is marked delivered on the server, while an unknown order
        // id gives -1; reportGoodsFailure answers the same way.
        helper.consumeGoods(new String[]{order.getOrderId()});
        assertEquals("sendGoods 1", await("sendGoods"));
        assertTrue(server.order(order.getOrderId()).getBoolean("delivered"));
        helper.consumeGoods(new String[]{"no-such-order"});
        assertEquals("sendGoods -1", await("sendGoods"));
        helper.reportGoodsFailure(new String[]{order.getOrderId()});
        assertEquals("sendGoodsFail 1", await("sendGoodsFail"));
        helper.reportGoodsFailure(new String[]{"no-such-order"});
        assertEquals("sendGoodsFail -1", await("sendGoodsFail"));

        helper.trackOrderReceived(new String[]{order.getOrderId()});
        // The second call for the same order id adds no second order_Item_Received log entry.
        helper.trackOrderReceived(new String[]{order.getOrderId()});
        assertEquals(1, ShadowLog.getLogsForTag("[YTrack]").stream()
                .filter(l -> l.msg.startsWith("order_Item_Received") && l.msg.contains(order.getOrderId())).count());
    }
}
