/*
 * Drives the UC channel adapter through the account helper, its UI adapter and its pay adapter,
 * with UCGameSdk answering under Robolectric. Each test resets shared static state, builds an
 * activity, initialises Yodo1Builder and fetches the adapter from the factory. UCGameSdk posts
 * every result to the main looper, so each step idles the looper before asserting. Callbacks
 * record their codes as strings in results, so the expected order can be compared as a whole list.
 */
package com.drateno.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1AccountHelper;
import com.drateno.android.sdk.open.Yodo1UserCenter;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.basic.UcBasicAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterUCTest {
    private Activity activity;
    private ChannelAdapterBase uc;
    /**
     * Filled by callbacks in arrival order; exit and pay results are compared as whole lists.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void startCore() {
        // Both values are static and outlive a single test. Resetting them makes each test start
        // with the SDK not inited and pay answering unpaid.
        UcBasicAdapter.sdkInited = false;
        UCGameSdk.defaultSdk().setPayOrderStatus(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Yodo1Builder.getInstance().init(activity);
        uc = ChannelAdapterFactory.getInstance().getChannelAdapter("UC");
        // Must run before any login, exit or pay call, because every test relies on the adapter
        // having seen the activity.
        uc.getBasicAdapter().onActivityCreate(activity);
    }

    private void idle() {
        // UCGameSdk delivers events through a Handler on the main looper, which runs nothing until
        // idled. Advancing two seconds also runs tasks the adapter posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void login() {
        Yodo1AccountHelper.getInstance().login(activity, null,
                (code, message) -> results.add("login " + code));
        idle();
    }

    @Test
    public void loginStartsTheSdkThenLogoutAndAccountSwitch() {
        assertEquals("9.7.5.1.2", uc.getSDKVersion());
        assertTrue(ChannelAdapterFactory.getInstance().getAllChannelAdapter().containsKey("UC"));
        login();
        // UCGameSdk logs the parameters it was given, so this proves the adapter passed game id
        // 1234567 and portrait orientation.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").stream()
                .anyMatch(l -> l.msg.equals("initSdk gameId=1234567 orientation=PORTRAIT")));
        assertTrue(results.contains("login " + Yodo1ResultCallback.ResultCode.Success));
        assertTrue(Yodo1UserCenter.isLogin());
        String sid = Yodo1UserCenter.getUser().getOpsUid();
        // The sid from UCGameSdk's login is expected to serve as both the uid and the token.
        assertEquals(sid, Yodo1UserCenter.getUser().getOpsToken());
        assertEquals("uc-newonline", Yodo1UserCenter.getUser().getFrom());

        Yodo1AccountHelper.getInstance().logout(activity, (c, e, m) -> results.add("logout " + c));
        idle();
        // Logout after a login makes UCGameSdk post event 13, which the adapter is expected to
        // report with code 1.
        assertTrue(results.contains("logout 1"));
        assertFalse(Yodo1UserCenter.isLogin());

        login();
        String before = Yodo1UserCenter.getUser().getOpsUid();
        // switchAccount posts event 23 with a new sid. The short idle runs that event: the adapter
        // must drop the login at once. Only the later, longer idle brings a new login with a
        // different uid.
        UCGameSdk.defaultSdk().switchAccount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(Yodo1UserCenter.isLogin());
        idle();
        assertTrue(Yodo1UserCenter.isLogin());
        assertNotEquals(before, Yodo1UserCenter.getUser().getOpsUid());

        // Clearing first proves this logout yields exactly one callback, with nothing left over
        // from the switch.
        results.clear();
        Yodo1AccountHelper.getInstance().logout(activity, (c, e, m) -> results.add("logout " + c));
        idle();
        assertEquals(List.of("logout 1"), results);
        assertFalse(Yodo1UserCenter.isLogin());
    }

    @Test
    public void exitConfirmCancelAndBeforeTheSdkIsUp() {
        // No idle has run yet, so the SDK is not up. The adapter is expected to answer 1
        // synchronously, without a dialog, since the assert comes before the looper runs.
        uc.getUIAdapter().exit(activity, (c, e, m) -> results.add("exit " + c));
        assertEquals("exit 1", results.remove(0));
        idle();
        uc.getUIAdapter().exit(activity, (c, e, m) -> results.add("exit " + c));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        uc.getUIAdapter().exit(activity, (c, e, m) -> results.add("exit " + c));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The first "exit 1" was removed at the start, so only the two dialog answers remain, in
        // click order.
        assertEquals(List.of("exit 1", "exit 2"), results);
    }

    @Test
    public void channelPayAnswersUnpaidUnlessSetToPay() {
        // Lets the SDK come up before signing in.
        idle();
        login();
        // An anonymous subclass whose initialiser block sets the order fields directly.
        ChannelPayInfo order = new ChannelPayInfo() {
            {
                orderId = "order-1";
                productName = "Gems";
                productPrice = 6.0;
            }
        };
        // With null, UCGameSdk posts event 8 (unpaid). With any other value, it posts event 7
        // carrying that ORDER_STATUS.
        for (String status : new String[]{null, "00", "01", "99"}) {
            UCGameSdk.defaultSdk().setPayOrderStatus(status);
            uc.getPayAdapter().pay(activity, order, null, null, Yodo1UserCenter.getUser(),
                    (c, e, m) -> results.add(c + "/" + e));
            idle();
        }
        // UCGameSdk logs the params map it receives, so this checks the order id and price reach
        // it as cp_order_id and order_amount.
        assertTrue(ShadowLog.getLogsForTag("UCGameSdk").stream().anyMatch(
                l -> l.msg.contains("cp_order_id=order-1") && l.msg.contains("order_amount=6.0")));
        // The first entry comes from login(). Each pay adds code/extra: null gives 0/0, "00" gives
        // 1/0, and the unpaid statuses "01" and "99" give 0 with the status as a number.
        assertEquals(List.of("login Success", "0/0", "1/0", "0/1", "0/99"), results);
    }
}
