// Stand-in for the HMS Audio Editor SDK's HAEAudioVolumeObject (not served by any registry): the peak volume of one waveform window.
package com.huawei.hms.audioeditor.sdk.bean;

public class HAEAudioVolumeObject {
    private final long mTime;
    private final float mVolume;

    public HAEAudioVolumeObject(long time, float volume) {
        mTime = time;
        mVolume = volume;
    }

    /** Start of the window in the source file, in ms. */
    public long getTime() {
        return mTime;
    }

    /** Peak of the window, 0..1. */
    public float getVolume() {
        return mVolume;
    }
}
