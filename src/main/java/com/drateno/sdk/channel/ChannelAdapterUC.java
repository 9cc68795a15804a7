/*
 * The UC channel's entry in the factory. It creates one instance of each of the four UC adapters
 * when it is constructed and hands out the same instances every time. So the lifecycle hooks and
 * the pay and account calls on one ChannelAdapterUC share whatever those adapters keep between
 * calls. The version comes from the UC pay module's build constants.
 */
package com.drateno.sdk.channel;

import com.drateno.pay.offline_uc.BuildConfig;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.basic.UcAccountAdapter;
import com.drateno.sdk.basic.UcBasicAdapter;
import com.drateno.sdk.basic.UcConfig;
import com.drateno.sdk.basic.UcPayAdapter;
import com.drateno.sdk.basic.UcUiAdapter;

/** The UC channel: its four adapters over the UC game SDK. */
public class ChannelAdapterUC extends ChannelAdapterBase {
    /**
     * Created with the channel adapter and never replaced, so every getBasicAdapter call returns
     * this object.
     */
    private final UcBasicAdapter basicAdapter = new UcBasicAdapter();
    private final UcAccountAdapter accountAdapter = new UcAccountAdapter();
    private final UcPayAdapter payAdapter = new UcPayAdapter();
    private final UcUiAdapter uiAdapter = new UcUiAdapter();

    @Override
    public String getChannelCode() {
        return UcConfig.CHANNEL_NAME;
    }

    @Override
    public String getSDKVersion() {
        // The offline UC pay module's own VERSION_NAME, not the app's version.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public BasicAdapterBase getBasicAdapter() {
        return basicAdapter;
    }

    @Override
    public AccountAdapterBase getAccountAdapter() {
        return accountAdapter;
    }

    @Override
    public PayAdapterBase getPayAdapter() {
        return payAdapter;
    }

    @Override
    public UIAdapterBase getUIAdapter() {
        return uiAdapter;
    }
}
