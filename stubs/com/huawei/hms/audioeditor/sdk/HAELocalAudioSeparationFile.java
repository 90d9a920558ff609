// Stand-in for the HMS Audio Editor SDK's HAELocalAudioSeparationFile (not served by any registry): stem separation is an AI model no served package has, so every task fails through its callback.
package com.huawei.hms.audioeditor.sdk;

import java.util.ArrayList;
import java.util.List;

public class HAELocalAudioSeparationFile {
    private static final int ERROR_UNAVAILABLE = 1001;
    private static final HAELocalAudioSeparationFile INSTANCE = new HAELocalAudioSeparationFile();
    private List<String> mInstruments = new ArrayList<>();

    public static HAELocalAudioSeparationFile getInstance() {
        return INSTANCE;
    }

    public void setInstruments(List<String> instruments) {
        mInstruments = instruments;
    }

    public void startSeparationTask(String inAudioPath, String outAudioDir, String outAudioName, AudioSeparationCallBack callBack) {
        callBack.onFail(ERROR_UNAVAILABLE);
    }
}
