/*
 * Carries one ad request's type, advert code, unit id, outcome, duration and error as plain public
 * fields; toString gives the one-line form the adapter base writes to its log, with "null" for
 * text fields that were never set.
 */
package com.drateno.mas.analytics.model;

/** One ad request's outcome, as the request tracking reports it. */
public class Yodo1MasAdRequestResultInfo {
    public String adType;
    public String advertCode;
    public String unitId;
    public boolean success;
    public long duration;
    public String errorCode;
    public String errorMessage;

    @Override
    public String toString() {
        return "Yodo1MasAdRequestResultInfo{" + adType + ", " + advertCode + ", " + unitId + ", success="
                + success + ", duration=" + duration + ", error=" + errorCode + " " + errorMessage + "}";
    }
}
