/*
 * A single JUnit test that plays the example game end to end under Robolectric. Both servers start
 * before the activity and always stop in finally. The main looper is idled by hand so that tasks
 * posted to the main thread, such as the game's runOnUiThread steps, actually run. The test waits
 * for the game's own activity start, then builds that screen from the captured intent and submits
 * its form.
 */
package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.view.Yodo1CertificationActivity;
import com.drateno.standin.MasConfigServer;
import com.drateno.standin.PaymentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example game under Robolectric, the device here: starts the payment and ads config
 * server stand-ins on loopback (where the games config and the manifest point), opens the game, taps its
 * login once the game is up, then opens the certification screen the game asks for. Run with {@code mvn -B -ntp test -Pexample}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // These fixed ports must match what the app's config uses; if either is taken, the test
        // cannot start.
        PaymentServer server = new PaymentServer(18091);
        MasConfigServer masServer = new MasConfigServer(18092);
        server.start();
        masServer.start();
        try {
            // setup() drives the activity through create, start and resume, so onCreate's SDK
            // start-up has run once this returns.
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Called directly, the way the game's login button would be.
            game.login();
            Intent certification = null;
            // Polls for up to 60 seconds in 20 ms steps, because the path from login to
            // certification passes through several callbacks. getNextStartedActivity consumes the
            // intent it returns, so only the first start is kept.
            for (long end = System.currentTimeMillis() + 60000; certification == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                certification = shadowOf(game).getNextStartedActivity();
                Thread.sleep(20);
            }
            // ShadowLog holds what android.util.Log received during the run; only lines under the
            // UnityPlayer tag are printed.
            ShadowLog.getLogsForTag("UnityPlayer").forEach(l -> System.out.println("[example] to Unity: " + l.msg));
            // The screen is built from the very intent the game started.
            Yodo1CertificationActivity screen = Robolectric.buildActivity(Yodo1CertificationActivity.class, certification)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[example] certification screen: " + screen.titleView.getText());
            ((EditText) screen.findViewById(RR.id(screen, "realname_et_name"))).setText("Zhang San");
            ((EditText) screen.findViewById(RR.id(screen, "realname_et_idnumber"))).setText("11010519491231002X");
            screen.findViewById(RR.id(screen, "realname_btn_submit")).performClick();
        } finally {
            // Stopping in finally frees both ports for the next run, even when a step above
            // throws.
            server.stop();
            masServer.stop();
        }
    }
}
