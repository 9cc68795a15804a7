/*
 * Checks under Robolectric that Yodo1Builder.init takes the Activity and its Application and reads
 * the games config. It then checks the app key, the region and channel codes, the remote-IAP flag,
 * and a basic config value, with null for a key the config doesn't have.
 */
package com.drateno.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.drateno.android.sdk.kit.YPropertiesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Yodo1BuilderTest {

    @Test
    public void startReadsTheShippedGamesConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Yodo1Builder is a singleton, so this init sets the state that every getter below reads.
        Yodo1Builder.getInstance().init(activity);
        assertSame(activity, Yodo1Builder.getInstance().getActivity());
        assertSame(activity.getApplication(), Yodo1Builder.getInstance().getApplication());
        assertEquals("drateno-demo-appkey", Yodo1Builder.getInstance().getGameAppkey());
        assertEquals("CN", Yodo1Builder.getInstance().getRegionCode());
        assertEquals("UC", Yodo1Builder.getInstance().getChannelCode());
        assertFalse(Yodo1Builder.getInstance().isIapRemoteConfig());
        assertEquals("1234567", YPropertiesUtils.getInstance().getBasicConfigValue("uc_offline_gameid"));
        assertNull(YPropertiesUtils.getInstance().getBasicConfigValue("no_such_key"));
    }
}
