// Stand-in for the HMS Audio Editor SDK's HAENoiseReductionFile (not served by any registry): denoises with ffmpeg's afftdn filter.
// HAEChangeVoiceFile runs its own filter through the package-private constructor.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.util.FFmpegProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HAENoiseReductionFile {
    public static final int ERROR_INPUT = 1002;
    public static final int ERROR_PROCESS = 1003;
    private final String mFilter;

    public HAENoiseReductionFile() {
        this("afftdn=nr=20:nf=-30:tn=1");
    }

    HAENoiseReductionFile(String filter) {
        mFilter = filter;
    }

    /**
     * Writes outAudioDir/outAudioName plus the input's extension on a worker thread. The callback is called on
     * that thread: onProgress 0..100, then onSuccess with the full output path, or onFail.
     */
    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        new Thread(() -> {
            String name = new File(inAudioPath).getName();
            int dot = name.lastIndexOf('.');
            File out = new File(outAudioDir, outAudioName + (dot > 0 ? name.substring(dot) : ".wav"));
            long duration = FFmpegProcess.probeDurationMs(inAudioPath);
            if (duration <= 0) {
                callback.onFail(ERROR_INPUT);
                return;
            }
            callback.onProgress(0);
            int[] last = {0};
            List<String> args = new ArrayList<>(Arrays.asList("-i", inAudioPath, "-vn",
                    "-af", mFilter, out.getAbsolutePath()));
            FFmpegProcess.Result result = FFmpegProcess.run(args, ms -> {
                int progress = (int) Math.min(99, ms * 100 / duration);
                if (progress > last[0]) {
                    last[0] = progress;
                    callback.onProgress(progress);
                }
            });
            if (result.code != 0) {
                out.delete();
                callback.onFail(ERROR_PROCESS);
                return;
            }
            callback.onProgress(100);
            callback.onSuccess(out.getAbsolutePath());
        }, "HAENoiseReduction").start();
    }
}
