/*
 * Exercises the Unity bridge of the social module for authorise, install check, SDK version and
 * share. Results are sent to a Unity game object and method. The test reads them back from log
 * lines under the tag "UnityPlayer" of the form "Social.<method> <json>", where "Social" is the
 * object name the test passes in. It then parses each payload as JSON and checks event name and
 * data.
 */
package com.drateno.social.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.social.enums.Yodo1SocialType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UnityYodo1SocialTest {

    /**
     * Returns the payloads sent to one Unity method, in log order, with the "Social.<method> "
     * prefix cut off. The list is empty if none were sent.
     */
    private static List<String> unity(String method) {
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("Social." + method + " "))
                .map(m -> m.substring(("Social." + method + " ").length())).collect(Collectors.toList());
    }

    @Test
    public void authorizeInstalledVersionAndShare() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must precede the other bridge calls in this test.
        UnityYodo1Social.UnitySocialInit(activity);

        // "Social" and "OnAuth" name the receiving object and method; together they form the
        // prefix that unity("OnAuth") matches.
        UnityYodo1Social.UnitySocialAuthorize(activity, Yodo1SocialType.SinaWeibo.getIndex(), "Social", "OnAuth");
        JSONObject auth = new JSONObject(unity("OnAuth").get(0));
        assertEquals("event_authorize_result", auth.getString("event_name"));
        JSONObject data = auth.getJSONObject("event_data");
        assertEquals(Yodo1SocialType.SinaWeibo.getIndex(), data.getInt("type"));
        assertEquals(1, data.getInt("status"));
        // Both keys must exist in user_info; their values are not checked.
        assertTrue(data.getJSONObject("user_info").has("user_id"));
        assertTrue(data.getJSONObject("user_info").has("access_token"));

        // Under Robolectric the app is expected to be reported as not installed.
        assertFalse(UnityYodo1Social.UnitySocialIsAppInstalled(activity, Yodo1SocialType.SinaWeibo.getIndex()));
        assertEquals("1.0.0", UnityYodo1Social.UnitySocialGetSdkVersion());

        // contentImage names a file that does not exist, yet the share is still expected to report
        // status 1.
        String share = "{\"shareType\":2,\"contentType\":0,\"contentTitle\":\"t\",\"contentText\":\"x\","
                + "\"contentImage\":\"/nowhere.png\",\"contentUrl\":\"u\",\"qrLogo\":\"q.png\","
                + "\"qrText\":\"q\",\"gameLogo\":\"g.png\",\"composite\":false}";
        UnityYodo1Social.UnitySharer(activity, share, "Social", "OnShare");
        JSONObject shared = new JSONObject(unity("OnShare").get(0));
        assertEquals("event_share_result", shared.getString("event_name"));
        assertEquals(2, shared.getJSONObject("event_data").getInt("shareType"));
        assertEquals(1, shared.getJSONObject("event_data").getInt("status"));

        // A request holding only shareType is expected to send no callback at all, which the empty
        // list at the next line proves.
        UnityYodo1Social.UnitySharer(activity, "{\"shareType\":2}", "Social", "OnShareMissing");
        assertTrue(unity("OnShareMissing").isEmpty());
    }
}
