/*
 * Checks the ad-quality helper end to end against AppHarbr. After initialize, the implementation
 * singleton reports itself initialized, and AppHarbr.block marks one object as bad. isAdBlocked
 * answers per ad type. monitorAd hands back the ad it was given and reports its verdict through
 * the AdQualityCallback, whose five methods supply a gate wait, unit and session ids and take the
 * analyzed and blocked signals.
 */
package com.drateno.mas.adprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appharbr.sdk.engine.AppHarbr;
import com.drateno.mas.Yodo1Mas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdQualityHelperTest {

    @Test
    public void initializeBlockCheckAndMonitor() {
        // The key is passed both on its own and inside the JSON config string. The boolean
        // argument is false.
        Yodo1MasAdQualityHelper.initialize(RuntimeEnvironment.getApplication(), "ah-key", false, "{\"ad_quality_key\":\"ah-key\"}");
        assertTrue(Yodo1MasAdQualityHelperImpl.getInstance().isInitialized());

        Object clean = new Object();
        Object bad = new Object();
        AppHarbr.block(bad);
        Yodo1MasAdQualityHelperImpl impl = Yodo1MasAdQualityHelperImpl.getInstance();
        // The blocked object counts as blocked for Reward but not for Banner. So a block mark
        // alone does not decide the answer; the ad type takes part too.
        assertFalse(impl.isAdBlocked(Yodo1Mas.AdType.Interstitial, clean));
        assertTrue(impl.isAdBlocked(Yodo1Mas.AdType.Reward, bad));
        assertFalse(impl.isAdBlocked(Yodo1Mas.AdType.Banner, bad));

        List<String> heard = new ArrayList<>();
        Yodo1MasAdQualityHelper.AdQualityCallback callback = new Yodo1MasAdQualityHelper.AdQualityCallback() {
            // A 5 ms gate wait keeps any wait that monitorAd makes on this callback short in the
            // test.
            public long getGateWaitMs(boolean reset) {
                return 5;
            }

            public String getAdNetworkUnitId() {
                return "unit";
            }

            public String getAdSessionId() {
                return "session";
            }

            public void onAdAnalyzed() {
                heard.add("analyzed");
            }

            public void onAdBlocked(boolean shouldLoadNewAd) {
                heard.add("blocked " + shouldLoadNewAd);
            }
        };
        // For a clean interstitial, monitorAd returns the very same object, not a wrapper.
        assertSame(clean, impl.monitorAd("facebook", Yodo1Mas.AdType.Interstitial, null, clean, callback));
        impl.monitorAd("facebook", Yodo1Mas.AdType.Reward, null, bad, callback);
        impl.monitorAd("uc", Yodo1Mas.AdType.Reward, null, bad, callback);
        // Three monitorAd calls produce exactly two entries: an analysis first, then a block that
        // asks for a new ad.
        assertEquals(List.of("analyzed", "blocked true"), heard);
    }
}
