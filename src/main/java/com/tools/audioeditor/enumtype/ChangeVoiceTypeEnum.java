/*
 * Integer codes for voice-change effects, with a VoiceType annotation that lets lint restrict
 * annotated ints to these eight values.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChangeVoiceTypeEnum {
    /**
     * Codes start at 1, so TYPE_NONE is 1 and an unset int field of 0 matches no voice type.
     */
    public static final int TYPE_NONE = 1;
    public static final int TYPE_SEASONED=2;
    public static final int TYPE_CUTE=3;
    public static final int TYPE_FEMALE=4;
    public static final int TYPE_MALE =5;
    public static final int TYPE_MONSTER = 6;
    public static final int TYPE_ROBOTS=7;
    public static final int TYPE_CARTOON = 8;

    @IntDef(value = {TYPE_NONE,TYPE_CUTE,TYPE_CARTOON,TYPE_FEMALE,TYPE_MALE,TYPE_MONSTER,TYPE_ROBOTS,TYPE_SEASONED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VoiceType {

    }
}
