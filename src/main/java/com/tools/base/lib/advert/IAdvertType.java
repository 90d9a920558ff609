package com.tools.base.lib.advert;

/**
 * Implemented by every ad provider.
 */
public interface IAdvertType {

    /**
     * @return the provider's network code, one of AdConstant.ADVERT_*
     */
    int getAdvertType();
}
