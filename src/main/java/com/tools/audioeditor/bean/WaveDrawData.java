/*
 * Holds an x and y float point together with an HAEAudioVolumeObject from the HMS audio editor
 * SDK, storing the passed reference.
 */
package com.tools.audioeditor.bean;

import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;

public class WaveDrawData {
    public float x;
    public float y;
    public HAEAudioVolumeObject waveInfo;

    public WaveDrawData(float x, float y, HAEAudioVolumeObject waveInfo) {
        this.x = x;
        this.y = y;
        this.waveInfo = waveInfo;
    }
}
