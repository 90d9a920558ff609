// Stand-in for the HMS Audio Editor SDK's HAEAudioSeparationFile (not served by any registry): the cloud separation service cannot be reached, so every request fails through its callback.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;

import java.util.ArrayList;
import java.util.List;

public class HAEAudioSeparationFile {
    private static final int ERROR_UNAVAILABLE = 1001;
    private List<String> mInstruments = new ArrayList<>();

    public void getInstruments(SeparationCloudCallBack<List<SeparationBean>> callBack) {
        callBack.onError(ERROR_UNAVAILABLE);
    }

    public void setInstruments(List<String> instruments) {
        mInstruments = instruments;
    }

    public void startSeparationTasks(String inAudioPath, String outAudioDir, String outAudioName, AudioSeparationCallBack callBack) {
        callBack.onFail(ERROR_UNAVAILABLE);
    }
}
