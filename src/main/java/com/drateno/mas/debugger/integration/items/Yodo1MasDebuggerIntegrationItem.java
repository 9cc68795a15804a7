/*
 * Base class for the debugger's integration rows. Subclasses name a network and its adapter for
 * each mediation, and this class holds the SDK status and version. It writes both to a Parcel and
 * reads them back. The status travels as its ordinal and is read back by index, so the order of
 * the SdkStatus constants is part of the parcel format.
 */
package com.drateno.mas.debugger.integration.items;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the debugger's integration list: a network SDK's status and version, and its adapter
 * for each mediation.
 */
public abstract class Yodo1MasDebuggerIntegrationItem implements Parcelable {

    public enum SdkStatus {
        Initialized, Uninitialized, Null
    }

    /**
     * Stays Null until a subclass sets a status, and describe() prints the constant name as it is.
     */
    SdkStatus sdkStatus = SdkStatus.Null;
    String sdkVersion;

    Yodo1MasDebuggerIntegrationItem(Context context) {
    }

    Yodo1MasDebuggerIntegrationItem(Parcel in) {
        sdkStatus = SdkStatus.values()[in.readInt()];
        sdkVersion = in.readString();
    }

    public abstract String getNetworkName();

    public abstract String adapterNameOfApplovin();

    public abstract String adapterNameOfAdMob();

    public abstract String adapterNameOfIronSource();

    public abstract String adapterNameOfDrateno();

    /** A static String field of a class, read by reflection; null when absent. */
    String getSDKVersion(String className, String fieldName) {
        try {
            // getField finds public fields only, and get(null) needs a static one. Any failure,
            // such as a missing class or field, gives null. A field that holds null gives the text
            // "null" through String.valueOf.
            return String.valueOf(Class.forName(className).getField(fieldName).get(null));
        } catch (Exception e) {
            return null;
        }
    }

    /** The row as the debugger shows it. */
    public String describe() {
        return getNetworkName() + ": " + sdkStatus + ", version " + sdkVersion
                + "\nAppLovin: " + adapterNameOfApplovin() + "\nAdMob: " + adapterNameOfAdMob()
                + "\nironSource: " + adapterNameOfIronSource() + "\nMAS: " + adapterNameOfDrateno();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order the Parcel constructor reads: the status ordinal first, then the
        // version.
        dest.writeInt(sdkStatus.ordinal());
        dest.writeString(sdkVersion);
    }
}
