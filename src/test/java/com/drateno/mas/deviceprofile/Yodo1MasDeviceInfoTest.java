/*
 * Checks that the device-info helper reads screen metrics from the context's display configuration
 * and maps thermal status codes to names. It also checks that the raw games config resource is
 * packaged and can be found by name.
 */
package com.drateno.mas.deviceprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasDeviceInfoTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenMetricsComeFromTheContextAndResourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2.0f, Yodo1MasDeviceInfo.getScreenDensity(context), 0.001f);
        assertEquals(720, Yodo1MasDeviceInfo.getScreenWidthPixels(context));
        assertEquals(1280, Yodo1MasDeviceInfo.getScreenHeightPixels(context));
        // getIdentifier returns 0 when no resource has that name and type, so a non-zero result
        // means the raw file is present.
        assertTrue(context.getResources().getIdentifier("drateno_games_config", "raw",
                context.getPackageName()) != 0);
    }

    @Test
    public void thermalStatusMapping() {
        assertEquals("nominal", Yodo1MasDeviceInfo.mapThermalStatus(0));
        assertEquals("critical", Yodo1MasDeviceInfo.mapThermalStatus(4));
        assertEquals("emergency", Yodo1MasDeviceInfo.mapThermalStatus(5));
        assertEquals("shutdown", Yodo1MasDeviceInfo.mapThermalStatus(6));
        // A code outside the mapped range, such as 42, falls through to "unknown" instead of
        // throwing.
        assertEquals("unknown", Yodo1MasDeviceInfo.mapThermalStatus(42));
        // "critical" counts as throttling. The test checks only this one name.
        assertTrue(Yodo1MasDeviceInfo.isThermalThrottling("critical"));
    }
}
