// Stand-in for the DevShapeUtils library's DevShapeUtils (not served by any registry): only init is called and no shape is built, so there is nothing to set up.
package com.luliang.shapeutils;

import android.app.Application;

public class DevShapeUtils {

    public static void init(Application application) {
    }
}
