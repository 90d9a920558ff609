package com.tools.base.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
    }

    /**
     * The bundle travels as one extra under bundleKey, read back with getBundleExtra(bundleKey).
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle, String bundleKey) {
        Intent intent = newIntent(context, cls);
        intent.putExtra(bundleKey, bundle);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Started from outside an activity, the new activity needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
