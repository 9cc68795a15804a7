/*
 * Reports whether the BidMachine SDK is present, whether it is initialized and what version it is.
 * It uses reflection, so this class loads even when the SDK is not linked. It also supplies the
 * adapter class names for each mediation platform, and a Parcelable creator that rebuilds the item
 * from a Parcel.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;

public class Yodo1MasDebuggerIntegrationItemBidMachine extends Yodo1MasDebuggerIntegrationItem {
    /**
     * Restores state only through the superclass; CREATOR calls this when unparcelling.
     */
    public Yodo1MasDebuggerIntegrationItemBidMachine(Parcel in) {
        super(in);
    }

    public Yodo1MasDebuggerIntegrationItemBidMachine(Context context) {
        super(context);

        Class<?> bidMachineClass = null;
        try {
            // Throws when the SDK is absent; the empty catch leaves the class null, so the else
            // branch records Null.
            bidMachineClass = Class.forName("io.bidmachine.BidMachine");
        } catch (Exception e) {
        }
        if (null != bidMachineClass) {
            try {
                Method initializedMethod = bidMachineClass.getMethod("isInitialized");
                // Invoked with a null receiver because isInitialized is static; a null result
                // fails the equals check and counts as Uninitialized.
                Boolean init = (Boolean) initializedMethod.invoke(null);
                if (Boolean.TRUE.equals(init)) {
                    sdkStatus = SdkStatus.Initialized;
                } else {
                    sdkStatus = SdkStatus.Uninitialized;
                }
            } catch (Exception e) {
                // Any reflection failure is treated as Uninitialized rather than Null, because the
                // class itself was found.
                sdkStatus = SdkStatus.Uninitialized;
            }
            // Runs for both the Initialized and Uninitialized cases, and only after the class was
            // found.
            sdkVersion = getSDKVersion("io.bidmachine.BidMachine", "VERSION");
        } else {
            sdkStatus = SdkStatus.Null;
        }
    }

    @Override
    public String getNetworkName() {
        return "BidMachine";
    }

    @Override
    public String adapterNameOfApplovin() {
        return "com.applovin.mediation.adapters.BidMachineMediationAdapter";
    }

    @Override
    public String adapterNameOfAdMob() {
        return "com.google.ads.mediation.bidmachine.BidMachineMediationAdapter";
    }

    @Override
    public String adapterNameOfIronSource() {
        return "com.ironsource.adapters.bidmachine.BidMachineAdapter";
    }

    @Override
    public String adapterNameOfDrateno() {
        return "com.drateno.mas.mediation.bidmachine.Yodo1MasBidMachineAdapter";
    }

    public static final Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBidMachine> CREATOR = new Parcelable.Creator<Yodo1MasDebuggerIntegrationItemBidMachine>() {
        @Override
        public Yodo1MasDebuggerIntegrationItemBidMachine createFromParcel(Parcel in) {
            return new Yodo1MasDebuggerIntegrationItemBidMachine(in);
        }

        @Override
        public Yodo1MasDebuggerIntegrationItemBidMachine[] newArray(int size) {
            return new Yodo1MasDebuggerIntegrationItemBidMachine[size];
        }
    };
}
