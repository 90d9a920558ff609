// Stand-in for the HMS Ads SDK's BiddingParam (not served by any registry; ads are not rebuilt).
package com.huawei.hms.ads;

public class BiddingParam {
}
