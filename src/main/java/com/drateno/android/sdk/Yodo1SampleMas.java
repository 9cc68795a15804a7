package com.drateno.android.sdk;

import com.drateno.mas.bridge.open.Yodo1MasInterface;

/** The bridge's implementation when the Unity advertising class is absent. */
public class Yodo1SampleMas implements Yodo1MasInterface {
}
