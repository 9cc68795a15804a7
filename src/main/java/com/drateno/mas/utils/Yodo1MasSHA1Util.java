/*
 * Reads the app's signing certificate and returns its SHA-1 fingerprint.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Yodo1MasSHA1Util {

    /** The SHA-1 of the app's signing certificate, as colon-separated hex; null when unreadable. */
    @SuppressWarnings("deprecation")
    public static String getSHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two uppercase hex digits per byte, with a colon before every pair but the first:
                // bytes 0x0A and 0xFF give 0A:FF, and a 20-byte digest gives 59 characters.
                hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
