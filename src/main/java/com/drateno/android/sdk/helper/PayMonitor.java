/*
 * Writes one info log line naming the activity each time a pay is reported as started. It holds no
 * state besides the shared instance.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;

import com.drateno.android.sdk.kit.YLog;

/** Notes each pay that started. */
class PayMonitor {
    private static final PayMonitor INSTANCE = new PayMonitor();

    static PayMonitor getInstance() {
        return INSTANCE;
    }

    void onPay(Activity activity) {
        YLog.i("[PayMonitor]", "pay started on " + activity);
    }
}
