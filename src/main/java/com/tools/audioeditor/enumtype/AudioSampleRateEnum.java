/*
 * Two sample rates in hertz, 44100 and 48000, with a RateType annotation that lets lint restrict
 * annotated ints to them.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioSampleRateEnum {
    public static final int RATE_44100=44100;
    public static final int RATE_48000=48000;

    @IntDef({RATE_44100,RATE_48000})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RateType {
    }
}
