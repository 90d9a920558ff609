// Stand-in for the HMS Ads SDK's AdParam (not served by any registry; ads are not rebuilt): ad request parameters.
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {

        public Builder addBiddingParamMap(String adId, BiddingParam param) {
            return this;
        }

        public AdParam build() {
            return new AdParam();
        }
    }
}
