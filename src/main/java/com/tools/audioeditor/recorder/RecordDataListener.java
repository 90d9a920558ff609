package com.tools.audioeditor.recorder;

public interface RecordDataListener {

    /**
     * 录到的 PCM 数据
     */
    void onData(byte[] data);

    /**
     * 本段数据的最大振幅
     */
    void onAudioAmp(int amp);
}
