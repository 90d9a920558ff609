/*
 * Built through with(), which keeps only the application context, and used through detectSimple.
 * The check reads static Build fields only, and any single match counts as an emulator.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build properties emulator images report.
 */
public class EmulatorDetector {

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private final Context mContext;

    private EmulatorDetector(Context context) {
        mContext = context;
    }

    public static EmulatorDetector with(Context context) {
        // Holding the application context means an Activity passed in is not kept alive by the
        // detector.
        return new EmulatorDetector(context.getApplicationContext());
    }

    /**
     * Runs the check on the calling thread and reports the result to the listener.
     */
    public void detectSimple(OnEmulatorDetectorListener listener) {
        // With a null listener the check is skipped entirely, since there is no one to report to.
        if (listener != null) {
            listener.onResult(isEmulator());
        }
    }

    private boolean isEmulator() {
        // The || chain stops at the first match. BRAND and DEVICE count only when both start with
        // "generic"; goldfish and ranchu are the hardware names of emulator images.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }
}
