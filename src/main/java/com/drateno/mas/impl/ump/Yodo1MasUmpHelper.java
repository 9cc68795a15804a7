/*
 * Runs the consent check and answers through the listener before returning, on the caller's
 * thread. When the helper reports UMP disabled it answers with no error; otherwise it answers with
 * a Yodo1MasUmpError of code -1. isNewUser is false in both cases.
 */
package com.drateno.mas.impl.ump;

import android.app.Activity;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.privacy.ump.Yodo1MasUmpError;

/**
 * The GDPR consent check of Google's User Messaging Platform. Where UMP is not enabled it completes
 * at once; Google's consent SDK is not part of this build, so where it is enabled the check
 * reports that as its error.
 */
public class Yodo1MasUmpHelper {
    private static final Yodo1MasUmpHelper INSTANCE = new Yodo1MasUmpHelper();

    public interface UmpPrivacyCheckListener {
        void onCompleted(Yodo1MasUmpError error, boolean isNewUser);
    }

    public static Yodo1MasUmpHelper getInstance() {
        return INSTANCE;
    }

    public void checkUMPGDPRPrivacy(Activity activity, UmpPrivacyCheckListener listener) {
        if (!Yodo1MasHelper.getInstance().isUmpEnable()) {
            listener.onCompleted(null, false);
            return;
        }
        listener.onCompleted(new Yodo1MasUmpError(-1, "Google's consent SDK (UMP) is not part of this build"), false);
    }
}
