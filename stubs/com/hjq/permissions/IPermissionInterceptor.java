// Stand-in for the XXPermissions library's IPermissionInterceptor (not served by any registry): runs before the system is asked.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    /** Called before the system prompt; request must be run for the request to go on. */
    void launchPermissionRequest(Activity activity, List<String> permissions, Runnable request);
}
