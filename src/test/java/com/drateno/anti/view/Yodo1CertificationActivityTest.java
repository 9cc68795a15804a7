/*
 * Drives the real-name certification screen and its helper under Robolectric. The first test walks
 * the home, help and back views, then submits once with an empty name and once with full details.
 * The second checks the helper's accept and refuse rules directly. The third checks that, on a
 * television configuration, pressing back keeps the screen open. A listener registered on the
 * shared helper singleton collects the event actions, so the test can see what a submit reports.
 */
package com.drateno.anti.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.anti.entity.Yodo1AntiAddictionEvent.EventAction;
import com.drateno.anti.helper.AntiAddictionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1CertificationActivityTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs any work those steps posted, so callers see a fully drawn screen.
     */
    private static Yodo1CertificationActivity open() {
        Yodo1CertificationActivity activity =
                Robolectric.buildActivity(Yodo1CertificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Views are found by resource name through RR.id at run time, so the test needs no generated R
     * class for the layout.
     */
    private static View view(Yodo1CertificationActivity activity, String id) {
        return activity.findViewById(RR.id(activity, id));
    }

    /**
     * Clicks are handled at once: callers read the message view or the recorded actions right
     * after this returns, with no looper idle in between.
     */
    private static void submit(Yodo1CertificationActivity activity, String name, String id) {
        ((EditText) view(activity, "realname_et_name")).setText(name);
        ((EditText) view(activity, "realname_et_idnumber")).setText(id);
        view(activity, "realname_btn_submit").performClick();
    }

    @Test
    public void homeHelpBackEmptyFieldAndSubmission() {
        Yodo1CertificationActivity activity = open();
        assertTrue(activity.gameIcon.getDrawable() instanceof BitmapDrawable);
        assertEquals("Real-name certification", activity.titleView.getText().toString());
        assertEquals(View.INVISIBLE, activity.backButton.getVisibility());

        // The help view changes the title and shows the back button. Each click is followed by an
        // idle, because the title and visibility checks depend on work posted to the main looper.
        view(activity, "realname_btn_help").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Help", activity.titleView.getText().toString());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        activity.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Real-name certification", activity.titleView.getText().toString());
        assertNotNull(view(activity, "realname_btn_submit"));

        // An empty name with a valid number only shows the prompt and leaves the activity open. No
        // listener is set yet, so nothing would be recorded here.
        submit(activity, "", "11010519491231002X");
        assertEquals("Please enter your name and ID number",
                ((TextView) view(activity, "realname_tv_message")).getText().toString());
        assertFalse(activity.isFinishing());

        List<EventAction> actions = new ArrayList<>();
        // The listener is set just before the valid submit, so the one recorded action comes from
        // that submit. ResumeGame is reported and the screen finishes.
        AntiAddictionHelper.getInstance().setEventListener(actions::add);
        submit(activity, "Zhang San", "11010519491231002X");
        assertEquals(List.of(EventAction.ResumeGame), actions);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void certifyRules() {
        AntiAddictionHelper helper = AntiAddictionHelper.getInstance();
        // The number passes with a lowercase final x, as the submit test's uppercase X does.
        // Changing only that last character, cutting it to 16 digits, or using another well-formed
        // 18-digit number all give EndGame.
        assertEquals(EventAction.ResumeGame, helper.certify("a", "11010519491231002x"));
        assertEquals(EventAction.EndGame, helper.certify("a", "110105194912310021"));
        assertEquals(EventAction.EndGame, helper.certify("a", "1101051949123100"));
        assertEquals(EventAction.EndGame, helper.certify("a", "110105202001010015"));
    }

    @Test
    @Config(qualifiers = "television")
    public void backOnTvShowsTheToastAndKeepsTheScreen() {
        Yodo1CertificationActivity activity = open();
        activity.onBackPressed();
        assertEquals("Please finish the real-name certification first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
