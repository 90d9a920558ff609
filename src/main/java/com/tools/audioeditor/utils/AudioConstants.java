/*
 * Event key strings that name audio operations: PCM conversion, audio list loading, and editing
 * tasks with their progress.
 */
package com.tools.audioeditor.utils;

public class AudioConstants {

    /**
     * Conversion between encoded audio and raw PCM uses a separate key for each direction.
     */
    public static final String EVENT_KEY_AUDIO_TO_PCM = "audio_to_pcm";
    public static final String EVENT_KEY_PCM_TO_AUDIO = "pcm_to_audio";

    public static final String EVENT_KEY_GET_AUDIO_LIST = "get_audio_list";
    public static final String EVENT_KEY_GET_ALL_AUDIOS = "get_all_audios";

    /**
     * Keys for editing operations; the last two name progress updates for cutting and for
     * separation.
     */
    public static final String EVENT_KEY_MERGE_AUDIO = "merge_audio";
    public static final String EVENT_KEY_MIX_AUDIO = "mix_audio";
    public static final String EVENT_KEY_DE_NOISE = "de_noise";
    public static final String EVENT_KEY_CONVERT_AUDIO = "convert_audio";
    public static final String EVENT_KEY_ADJUST_VOLUME_AUDIO = "adjust_volume";
    public static final String EVENT_KEY_CUT_AUDIO_PROGRESS = "cut_audio_progress";
    public static final String EVENT_KEY_SEPARATE_PROGRESS = "separate_audio_progress";

}
