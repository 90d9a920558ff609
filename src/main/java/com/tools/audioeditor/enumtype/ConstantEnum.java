/*
 * Integer codes for the home list: item view types, function entries and banner kinds, each group
 * with its own IntDef annotation so lint can restrict annotated ints to that group.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConstantEnum {
    public static final int LIST_ITEM_TYPE_TITLE = 0;
    public static final int LIST_ITEM_TYPE_FUNCTION = 1;

    //首页rv不同的viewType
    @IntDef(value = {LIST_ITEM_TYPE_TITLE, LIST_ITEM_TYPE_FUNCTION})
    public @interface HomeItemType {

    }

    /**
     * Contiguous codes 0 to 15; TYPE_ADVERT shares 0 with LIST_ITEM_TYPE_TITLE, which is harmless
     * because they sit under different annotations.
     */
    public static final int TYPE_ADVERT = 0;
    public static final int TYPE_AUDIO_SEPARATE = 1;
    public static final int TYPE_AUDIO_CUT = 2;
    public static final int TYPE_AUDIO_CONVERT = 3;
    public static final int TYPE_AUDIO_MERGE = 4;
    public static final int TYPE_AUDIO_ADJUST_VOLUME = 5;
    public static final int TYPE_AUDIO_SPEED = 6;
    public static final int TYPE_AUDIO_DENOISING = 7;
    public static final int TYPE_AUDIO_FADE_IN_OR_OUT = 8;
    public static final int TYPE_AUDIO_BLEND = 9;
    public static final int TYPE_AUDIO_MERGE_A_V = 10;
    public static final int TYPE_AUDIO_BACKGROUND = 11;
    public static final int TYPE_AUDIO_AUDIO_RECORD = 12;
    public static final int TYPE_AUDIO_SPACE_RENDER = 13;
    public static final int TYPE_AUDIO_CHANGE_VOICE = 14;
    public static final int TYPE_AUDIO_SEGMENT = 15;



    /**
     * Source retention, so this check exists at build time only.
     */
    @IntDef(value = {TYPE_ADVERT, TYPE_AUDIO_SEPARATE, TYPE_AUDIO_CUT, TYPE_AUDIO_CONVERT, TYPE_AUDIO_MERGE, TYPE_AUDIO_ADJUST_VOLUME, TYPE_AUDIO_SPEED, TYPE_AUDIO_DENOISING, TYPE_AUDIO_FADE_IN_OR_OUT, TYPE_AUDIO_BLEND, TYPE_AUDIO_MERGE_A_V, TYPE_AUDIO_BACKGROUND, TYPE_AUDIO_AUDIO_RECORD, TYPE_AUDIO_SPACE_RENDER,TYPE_AUDIO_CHANGE_VOICE,TYPE_AUDIO_SEGMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionType {

    }

    /**
     * Banner codes start at 100, outside the 0 to 15 function range, so a banner code never equals
     * a function code.
     */
    public final static int TYPE_HOME_BANNER_AD = 100;
    public final static int TYPE_HOME_BANNER_APP_STORE = 101;

    @IntDef(value = {TYPE_HOME_BANNER_AD, TYPE_HOME_BANNER_APP_STORE})
    public @interface BannerType {

    }

}
