// Stand-in for Tencent Bugly's CrashReport (the served 4.1.9.3 installs a crash handler that runs logcat and ends the JVM under Robolectric): crash reporting is a service not rebuilt; nothing is reported.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
