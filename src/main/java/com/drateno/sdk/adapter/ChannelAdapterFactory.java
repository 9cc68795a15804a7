/*
 * A process-wide registry from channel code to channel adapter. register creates the adapter for a
 * recognised code, and the getters look it up. Every method locks the same instance, so
 * registering and reading from different threads don't interleave.
 */
package com.drateno.sdk.adapter;

import com.drateno.sdk.basic.UcConfig;
import com.drateno.sdk.channel.ChannelAdapterUC;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the channel adapter that the games config's channel code names. */
public class ChannelAdapterFactory {
    private static final ChannelAdapterFactory INSTANCE = new ChannelAdapterFactory();
    /**
     * LinkedHashMap keeps registration order, which getAllChannelAdapter passes on.
     */
    private final Map<String, ChannelAdapterBase> adapters = new LinkedHashMap<>();

    public static ChannelAdapterFactory getInstance() {
        return INSTANCE;
    }

    /** Registers the adapter for the channel code, once; an unknown code registers nothing. */
    public synchronized void register(String channelCode) {
        // Only UcConfig.CHANNEL_NAME is recognised; a null code or a repeated call leaves the map
        // as it is.
        if (UcConfig.CHANNEL_NAME.equals(channelCode) && !adapters.containsKey(channelCode)) {
            adapters.put(channelCode, new ChannelAdapterUC());
        }
    }

    public synchronized ChannelAdapterBase getChannelAdapter(String channelCode) {
        // Null for a code that was never registered.
        return adapters.get(channelCode);
    }

    public synchronized Map<String, ChannelAdapterBase> getAllChannelAdapter() {
        // A copy, so callers can't add to or remove from the registry.
        return new LinkedHashMap<>(adapters);
    }
}
