/*
 * Holds the log tag, the config keys and the static values that the UC adapters share, which
 * UcBasicAdapter fills from config when the activity is created.
 */
package com.drateno.sdk.basic;

public class UcConfig {

    public final static String LOG_TAG = "ChannelAdapterUC";

    public final static String OFFLINE_GAME_ID_KEY = "uc_offline_gameid";
    public static String USE_CARRIERS_KEY = "uc_use_carriers";

    public final static String CHANNEL_NAME = "UC";

    public static boolean useCarriers;
    public static String gameId = "";
    public static String sid = "";

}
