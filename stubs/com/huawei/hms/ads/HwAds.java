// Stand-in for the HMS Ads SDK's HwAds (not served by any registry; ads are not rebuilt): there is no ad service to set up.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    public static void init(Context context) {
    }
}
