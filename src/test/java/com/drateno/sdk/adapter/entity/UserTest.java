/*
 * Checks that User.getEntry turns a JSON object whose values are all strings into typed
 * properties, and that toJson writes them back so getEntry can read them again. A second test
 * covers how setThirdpartyChannel reads, keeps or resets the channel.
 */
package com.drateno.sdk.adapter.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void getEntryFillsEveryFieldAndToJsonWritesItBack() throws Exception {
        // Every value is a JSON string, even the numeric and boolean ones, so the test also covers
        // conversion: "abc" as level and "yes" as isNewUser are the awkward cases.
        User user = User.getEntry("{\"playerId\":\"p1\",\"yid\":\"y1\",\"opsUid\":\"u1\","
                + "\"opsToken\":\"t1\",\"thirdpartyChannel\":\"0\",\"from\":\"uc\",\"nickName\":\"n\","
                + "\"level\":\"abc\",\"age\":\"20\",\"gender\":\"1\",\"gameServerId\":\"s1\","
                + "\"isLogin\":\"true\",\"isNewUser\":\"yes\",\"partyid\":\"3\",\"partyname\":\"pn\","
                + "\"partyroleid\":\"4\",\"partyrolename\":\"rn\",\"power\":\"99\",\"type\":\"ty\","
                + "\"roleCTime\":\"rc\",\"thirdpartyUid\":\"tu\",\"thirdpartyToken\":\"tt\"}");
        assertEquals("p1", user.getPlayerId());
        assertEquals("y1", user.getYid());
        // "abc" is not a number; it is expected to come out as 0 rather than throw.
        assertEquals(0, user.getLevel());
        assertEquals(20, user.getAge());
        assertEquals(1, user.getGender());
        assertEquals("s1", user.getGameServerId());
        assertTrue(user.isLogin());
        // "yes" is expected to read as false, so only the text "true" sets the flag here.
        assertFalse(user.isNewUser());
        assertEquals(3, user.getPartyid());
        assertEquals(4, user.getPartyroleid());
        assertEquals(99, user.getPower());
        assertEquals("tu", user.getThirdpartyUid());
        assertEquals(0, user.getThirdpartyChannel());

        // Round trip: the JSON from toJson must still carry the parsed values under the same keys.
        JSONObject json = new JSONObject(user.toJson());
        assertEquals("p1", json.getString("playerId"));
        assertEquals(20, json.getInt("age"));
        assertTrue(json.getBoolean("isLogin"));
        assertEquals("tt", json.getString("thirdpartyToken"));
    }

    @Test
    public void thirdpartyChannelRules() {
        User user = new User();
        // The channel is taken from the "channel" key of a JSON object string.
        user.setThirdpartyChannel("{\"channel\":12}");
        assertEquals(12, user.getThirdpartyChannel());
        // An empty string, a plain name and text that is not JSON are all expected to leave the
        // earlier 12 in place.
        user.setThirdpartyChannel("");
        user.setThirdpartyChannel("uc-newonline");
        user.setThirdpartyChannel("not json");
        assertEquals(12, user.getThirdpartyChannel());
        // A JSON object without a "channel" key is expected to reset the channel to 0, unlike
        // non-JSON input, which changes nothing.
        user.setThirdpartyChannel("{\"other\":1}");
        assertEquals(0, user.getThirdpartyChannel());
        user.setThirdpartyChannel("{\"channel\":5}");
        // The channel must survive toJson followed by getEntry.
        assertEquals(5, User.getEntry(user.toJson()).getThirdpartyChannel());
    }
}
