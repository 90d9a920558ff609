// Stand-in for the Umeng common SDK's UMConfigure (the served 9.8.9 fails JVM bytecode verification under Robolectric): analytics is a service not rebuilt; init records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
