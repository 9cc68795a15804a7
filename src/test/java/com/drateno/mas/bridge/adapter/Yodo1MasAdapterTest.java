/*
 * Checks the bridge adapter that connects the ads SDK to Unity. mas() returns one cached instance.
 * sendMessage both logs under the UnityPlayer tag and forwards to the optional callback, which the
 * test clears again at the end.
 */
package com.drateno.mas.bridge.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drateno.mas.bridge.open.Yodo1MasInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Yodo1MasAdapterTest {

    @Test
    public void masIsOneCachedProxyAndMessagesReachUnityAndTheCallback() {
        Yodo1MasInterface mas = Yodo1MasAdapter.mas();
        assertNotNull(mas);
        assertSame(mas, Yodo1MasAdapter.mas());
        // The regex removes everything through the last dot and everything from '@' on. For
        // example, "a.b.Yodo1SampleMas@1f2e" becomes "Yodo1SampleMas".
        assertEquals("Yodo1SampleMas", mas.toString().replaceAll(".*\\.|@.*", ""));

        List<String> received = new ArrayList<>();
        Yodo1MasAdapter.setCallback((obj, method, param) -> received.add(obj + "|" + method + "|" + param));
        Yodo1MasAdapter.sendMessage("MasObject", "OnEvent", "{\"a\":1}");
        // An empty object name still reaches the callback, as "|OnEvent|skipped", but nothing is
        // logged under UnityPlayer for it.
        Yodo1MasAdapter.sendMessage("", "OnEvent", "skipped");
        // Clearing the callback stops it from catching messages in later tests.
        Yodo1MasAdapter.setCallback(null);

        assertEquals(List.of("MasObject|OnEvent|{\"a\":1}", "|OnEvent|skipped"), received);
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream()
                .anyMatch(l -> l.msg.equals("MasObject.OnEvent {\"a\":1}")));
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream().noneMatch(l -> l.msg.contains("skipped")));
    }
}
