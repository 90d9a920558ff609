/*
 * Builds an android.resource URI from a resource id by looking up its type name and entry name and
 * adding the app package, type and name as three path segments in that order.
 */
package com.tools.audioeditor.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.tools.audioeditor.app.AppApplication;

/**
 * <p>Description 资源工具类</>
 */
public class ResourcesUtils {

    public static Uri resources2Uri(int id) {
        Resources r = AppApplication.getInstance().getResources();
        return resources2Uri(r, id);
    }

    private static Uri resources2Uri(Resources r, int id) {
        String pkg = AppApplication.getInstance().getPackageName();
        // Resources throws NotFoundException here for an id that does not resolve to a resource.
        String type = r.getResourceTypeName(id);
        String name = r.getResourceEntryName(id);
        return resources2Uri(pkg, type, name);
    }

    private static Uri resources2Uri(String pkg, String type, String name) {
        Uri.Builder uriBuilder = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://")
                .buildUpon();
        uriBuilder.appendPath(pkg).appendPath(type).appendPath(name);
        return uriBuilder.build();
    }
}
