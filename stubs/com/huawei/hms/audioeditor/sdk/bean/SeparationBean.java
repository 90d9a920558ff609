// Stand-in for the HMS Audio Editor SDK's SeparationBean (not served by any registry): one separated stem.
package com.huawei.hms.audioeditor.sdk.bean;

public class SeparationBean {
    private final String mInstrument;
    private final String mOutAudioPath;

    public SeparationBean(String instrument, String outAudioPath) {
        mInstrument = instrument;
        mOutAudioPath = outAudioPath;
    }

    public String getInstrument() {
        return mInstrument;
    }

    public String getOutAudioPath() {
        return mOutAudioPath;
    }
}
