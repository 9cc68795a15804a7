package com.drateno.mas.bridge.open;

/** What a Unity game calls on the ads SDK through the bridge's proxy (Yodo1MasAdapter.mas()). */
public interface Yodo1MasInterface {
}
