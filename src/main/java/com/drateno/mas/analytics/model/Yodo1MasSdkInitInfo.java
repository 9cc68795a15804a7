/*
 * Plain public fields of the init event, with no checks and no defaults beyond Java's zero values.
 */
package com.drateno.mas.analytics.model;

/** The sdkInit event's fields. */
public class Yodo1MasSdkInitInfo {
    public String apiVersion;
    public long duration;
    public String result;
    public boolean showAgePop;
    public boolean showUMPPop;
    public boolean adInitFromCache;
}
