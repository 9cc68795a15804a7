/*
 * Reports whether the Yandex Ads SDK class is present, what library version it has and an
 * initialized status. The version is read by reflection, while the status comes from
 * Yodo1MasHelper's own init flag rather than from Yandex. It also supplies the adapter class names
 * for each mediation platform, and a Parcelable creator for passing the item through a Parcel.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drateno.mas.helper.Yodo1MasHelper;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemYandex extends Yodo1MasDebuggerIntegrationItem {
    public Yodo1MasDebuggerIntegrationItemYandex(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemYandex(Context context) {
        super(context);

        Class<?> yandexClass = null;
        try {
            yandexClass = Class.forName("com.yandex.mobile.ads.common.YandexAds");
        } catch (Exception e) {
        }
        if (null != yandexClass) {
            try {
                // The status reflects the helper's isInit, not the Yandex SDK's own state.
                if (Yodo1MasHelper.getInstance().isInit()) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
                // If this reflection fails, the catch leaves sdkStatus as already set and
                // sdkVersion as the superclass left it.
                Method libraryVersionMethod = yandexClass.getMethod("getLibraryVersion");
                sdkVersion = (String) libraryVersionMethod.invoke(null);
            } catch (Exception e) {
            }
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "Yandex";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.YandexMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        // Returns null: no AdMob adapter class name is given for this network.
        return null;
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.yandex.YandexAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.yandex.Yodo1MasYandexAdapter";
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemYandex>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemYandex createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemYandex(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemYandex[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemYandex[size];
        }
    };
}
