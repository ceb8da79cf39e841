// Stand-in for the Tencent Bugly crash-report SDK: accepts the call and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
