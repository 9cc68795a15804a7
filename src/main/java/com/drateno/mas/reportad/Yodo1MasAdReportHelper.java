/*
 * A single shared instance whose retrySendReport only writes a debug log line; it keeps no reports
 * and sends nothing.
 */
package com.drateno.mas.reportad;

import com.drateno.mas.Yodo1MasLog;

/** Players' reports of bad ads; none are kept in this build, so there is nothing to re-send. */
public class Yodo1MasAdReportHelper {
    private static final Yodo1MasAdReportHelper INSTANCE = new Yodo1MasAdReportHelper();

    public static Yodo1MasAdReportHelper getInstance() {
        return INSTANCE;
    }

    public void retrySendReport() {
        Yodo1MasLog.d("[Yodo1MasAdReportHelper]", "no pending ad reports");
    }
}
