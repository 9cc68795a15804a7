/*
 * Gives each format adapter its identity fields, its ad id and its pricing, and turns the load,
 * error, show, click and revenue callbacks into debug log lines tagged with format, advert code
 * and unit id. Pricing comes from the ad id's object: a network placement gives a network price
 * and may mark the ad as client bidding, and anything else is priced by mediation. The
 * request-tracking result passed with a load or an error is kept in adRequestResult for
 * subclasses.
 */
package com.drateno.mas.ad;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/** The base of every per-format ad adapter: its identity, its request and its events. */
public abstract class Yodo1MasAdAdapterBase {
    private static final String TAG = "[Yodo1MasAdAdapterBase]";

    public String advertCode;
    public String sdkVersion;
    public String networkName;
    public String mediationVersion;
    public boolean isMax;
    public String adSessionId;
    /** The revenue currency, from the network's advert code: the CN networks report in CNY. */
    public String currency = "USD";

    protected Yodo1Mas.AdType adType;
    protected Yodo1MasAdapterBase.AdId unitId;
    protected String adImpressionId;
    protected Yodo1MasAdRequestResultInfo adRequestResult;

    public void updateCurrencyFromAdvertCode() {
        // The match ignores case, so "UC" also gives CNY; any other code, null included, resets
        // the currency to USD.
        currency = "uc".equalsIgnoreCase(advertCode) ? "CNY" : "USD";
    }

    /** Network price or mediation revenue. */
    protected Yodo1MasAdPriceType getPriceType() {
        // A null ad id, or one whose object is not a network placement, counts as priced by
        // mediation.
        return unitId != null && unitId.object instanceof Yodo1MasNetworkPlacement
                ? Yodo1MasAdPriceType.Network : Yodo1MasAdPriceType.Mediation;
    }

    /** The revenue of one impression: the placement's eCPM over a thousand, 0 when unpriced. */
    public double adValue() {
        // Ads priced by mediation report no value here, so callbackPayRevenue logs 0 for them.
        if (getPriceType() != Yodo1MasAdPriceType.Network) {
            return 0;
        }
        return ((Yodo1MasNetworkPlacement) unitId.object).price / 1000;
    }

    public boolean isClientBidding() {
        // The placement's price_type must equal "bidding" exactly, case included; a null ad id is
        // never bidding.
        return unitId != null && unitId.object instanceof Yodo1MasNetworkPlacement
                && "bidding".equals(((Yodo1MasNetworkPlacement) unitId.object).price_type);
    }

    protected String getAdUnitId() {
        return unitId == null ? null : unitId.adId;
    }

    /** Whether the network adapter this ad id belongs to is initialised. */
    protected boolean isNetworkInited() {
        // The network adapter is looked up by the ad id's network name through the helper; no ad
        // id, or no adapter under that name, counts as not initialised.
        Yodo1MasAdapterBase network = unitId == null ? null : Yodo1MasHelper.getInstance().getAdapter(unitId.networkName);
        return network != null && network.isInitSDK();
    }

    private void log(String event) {
        // This goes through Yodo1MasLog.d, so nothing is written unless debug logging is on.
        Yodo1MasLog.d(TAG, adType + " " + advertCode + " " + getAdUnitId() + " " + event);
    }

    public void callbackLoad() {
        log("loaded");
    }

    public void callbackLoad(Yodo1MasAdRequestResultInfo resultInfo) {
        adRequestResult = resultInfo;
        log("loaded " + resultInfo);
    }

    public void callbackError(Yodo1MasError error, String code, String message) {
        log("error " + error + " " + code + " " + message);
    }

    public void callbackError(Yodo1MasError error, int originCode, String originMessage,
                              Yodo1MasAdRequestResultInfo resultInfo) {
        // The result is stored even on failure, so the outcome of the failed request stays
        // available to subclasses.
        adRequestResult = resultInfo;
        log("error " + error + " " + originCode + " " + originMessage);
    }

    public void callbackOpen() {
        log("opened");
    }

    public void callbackClose() {
        log("closed");
    }

    public void callbackClick() {
        log("clicked");
    }

    public void callbackPayRevenue() {
        log("revenue " + adValue() + " " + currency);
    }

    public void destroy() {
        log("destroyed");
    }
}
