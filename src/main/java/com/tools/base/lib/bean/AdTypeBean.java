/*
 * Pairs an ad network code with its display rate.
 */
package com.tools.base.lib.bean;

/**
 * 广告类型及其展示比例
 */
public class AdTypeBean {
    /** AdConstant.ADVERT_* */
    public int adType;
    /**
     * This network's share of the draws.
     */
    public int showRate;

    public AdTypeBean(int adType, int showRate) {
        this.adType = adType;
        this.showRate = showRate;
    }
}
