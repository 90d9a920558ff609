/*
 * Ad settings from the server: a master switch, and for each ad position a list of networks with
 * their display rates.
 */
package com.tools.base.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 后台返回的广告配置. Serializable, because AdvertHelper caches the last config in a file.
 */
public class AdConfigBean implements Serializable {
    /**
     * A fixed ID keeps a cached file readable after a rebuild, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nothing here initialises the lists or nested objects, so a missing value is null rather than
     * empty.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 广告开关, AdConstant.AD_SWITCH_OPEN or AD_SWITCH_CLOSE */
        private int showad;
        /**
         * One entry per ad position.
         */
        private List<AdvertListBean> advertList;

        public int getShowad() {
            return showad;
        }

        public List<AdvertListBean> getAdvertList() {
            return advertList;
        }

        public static class AdvertListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /** 广告位: "splash", "banner" or "interstitial" */
            private String adposition;
            /**
             * Networks that can fill this position.
             */
            private List<AdvertsBean> adverts;

            public String getAdposition() {
                return adposition;
            }

            public List<AdvertsBean> getAdverts() {
                return adverts;
            }

            /**
             * One ad network with its share, per ad type, of the draws.
             */
            public static class AdvertsBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String advertname;
                /** AdConstant.ADVERT_* */
                private int adverttype;
                /**
                 * Separate rates per ad type; which one applies depends on the ad being drawn.
                 */
                private int showrate;
                private int bannershowrate;
                private int interstitalshowrate;
                private int rewardshowrate;

                public String getAdvertname() {
                    return advertname;
                }

                public int getAdverttype() {
                    return adverttype;
                }

                public int getShowrate() {
                    return showrate;
                }

                public int getBannershowrate() {
                    return bannershowrate;
                }

                public int getInterstitalshowrate() {
                    return interstitalshowrate;
                }

                public int getRewardshowrate() {
                    return rewardshowrate;
                }
            }
        }
    }
}
