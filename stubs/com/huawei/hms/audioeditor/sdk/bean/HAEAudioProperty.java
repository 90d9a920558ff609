// Stand-in for the HMS Audio Editor SDK's HAEAudioProperty (not served by any registry): export encoder (FFmpeg codec id), sample rate and channels.
package com.huawei.hms.audioeditor.sdk.bean;

public class HAEAudioProperty {
    private int mEncodeFormat = 86017;
    private int mSampleRate = 44100;
    private int mChannels = 2;

    public int getEncodeFormat() {
        return mEncodeFormat;
    }

    public void setEncodeFormat(int encodeFormat) {
        mEncodeFormat = encodeFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public int getChannels() {
        return mChannels;
    }

    public void setChannels(int channels) {
        mChannels = channels;
    }
}
