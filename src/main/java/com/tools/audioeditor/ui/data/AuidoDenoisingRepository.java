/*
 * Runs noise reduction on one audio file with HAENoiseReductionFile and writes the result into the
 * given folder under the given file name. Progress and success refill one shared
 * FFmpegProgressEvent and post it through postData under "de_noise". Failure and cancellation post
 * "dismiss" on RxBus instead.
 */
package com.tools.audioeditor.ui.data;

import android.util.Log;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAENoiseReductionFile;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.base.lib.base.AbsRepository;

public class AuidoDenoisingRepository extends AbsRepository {

    public void denoiseAudio(String fileUrl, String outAudioDir, String outAudioName) {
        Log.d("devtag", "音频降噪=========outPath==============" + outAudioDir + ", fileName=====" + outAudioName);
        // A new noise reduction object is created for each call and is not stored in a field.
        final HAENoiseReductionFile  noiseReductionFile = new HAENoiseReductionFile();
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        //对音频文件降噪，回调有成功、进度、失败、取消四种
        noiseReductionFile.applyAudioFile(fileUrl, outAudioDir, outAudioName, new ChangeSoundCallback() {
            @Override
            public void onSuccess(String fielPath) {
                Log.d("devtag", "降燥成功=======================" + fielPath);
                event.isFinish = true;
                event.total = 100;
                event.current = 100;
                event.percent = 100;
                // On success the path is the one the callback reports. Progress instead builds it
                // as outAudioDir + "/" + outAudioName, e.g. "/out" and "a.mp3" give "/out/a.mp3".
                event.fielPath = fielPath;
                postData("de_noise", event);
            }

            @Override
            public void onProgress(int progress) {
                Log.d("devtag", "onProgress=======================" +  progress);
                event.isFinish = false;
                event.total = 100;
                event.current = progress;
                event.percent = progress;
                event.fielPath = outAudioDir + "/" + outAudioName;
                postData("de_noise", event);
            }

            @Override
            public void onFail(int errorCode) {
                // The error code is only logged; the screen learns of the failure from "dismiss"
                // alone.
                Log.d("devtag", "降噪失败===========i============" + errorCode);
                RxBus.getDefault().post("dismiss");
            }

            @Override
            public void onCancel() {
                RxBus.getDefault().post("dismiss");
                Log.d("devtag", "onCancel=======================" );
            }
        });
    }
}
