/*
 * Lower-case audio file extensions as string constants, with a FormatType annotation that lets
 * lint restrict annotated String values to these five.
 */
package com.tools.audioeditor.enumtype;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioFormatEnum {
    public static final String FORMAT_AAC = "aac";
    public static final String FORMAT_FLAC = "flac";
    public static final String FORMAT_MP3 = "mp3";
    public static final String FORMAT_WAV = "wav";
    public static final String FORMAT_M4A = "m4a";

    /**
     * Source retention: the check runs at build time and leaves nothing at runtime.
     */
    @StringDef({FORMAT_AAC, FORMAT_WAV, FORMAT_MP3, FORMAT_FLAC,FORMAT_M4A})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FormatType {
    }
}
