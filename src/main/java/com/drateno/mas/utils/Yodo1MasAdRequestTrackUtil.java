/*
 * Builds the record of one ad request's outcome that adapters pass to callbackLoad and
 * callbackError.
 */
package com.drateno.mas.utils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;

public class Yodo1MasAdRequestTrackUtil {

    public static Yodo1MasAdRequestResultInfo getYodo1MediationAdRequestResult(Yodo1Mas.AdType adType, String advertCode,
                                                                             String unitId, boolean success, long duration,
                                                                             String errorCode, String errorMessage) {
        Yodo1MasAdRequestResultInfo info = new Yodo1MasAdRequestResultInfo();
        // A null type gives a null name instead of throwing.
        info.adType = adType == null ? null : adType.getName();
        info.advertCode = advertCode;
        info.unitId = unitId;
        info.success = success;
        // duration is whatever the caller measured, such as getAdLoadDuration's milliseconds;
        // errorCode is text, so a code 3001 arrives as "3001".
        info.duration = duration;
        info.errorCode = errorCode;
        info.errorMessage = errorMessage;
        return info;
    }
}
