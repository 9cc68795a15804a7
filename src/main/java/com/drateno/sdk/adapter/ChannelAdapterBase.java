/*
 * The contract for one payment channel: the code it is looked up by, a version string, and the
 * basic, account, pay and UI adapters that calls for the channel go to.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/** One channel: its code, its SDK version and its four adapters. */
public abstract class ChannelAdapterBase {

    /**
     * ChannelAdapterUC returns UcConfig.CHANNEL_NAME, which is the same code the factory registers
     * it under.
     */
    public abstract String getChannelCode();

    public abstract String getSDKVersion();

    public abstract BasicAdapterBase getBasicAdapter();

    public abstract AccountAdapterBase getAccountAdapter();

    public abstract PayAdapterBase getPayAdapter();

    public abstract UIAdapterBase getUIAdapter();
}
