/*
 * Applies a fade-in, a fade-out or both to an audio file with FFmpeg, chaining two commands when
 * both are requested. The private run method starts one command. On finish it either starts the
 * next step or posts a successful FadeInOrOutEvent. A cancel, an error or a failure to start posts
 * a failed event instead.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FadeInOrOutEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoFadeRepository extends AbsRepository {

    /**
     * 淡入淡出：先淡入，再从 totalSecond - fadeOutSecond 秒开始淡出。A second of 0 skips that step.
     * The result goes out as a FadeInOrOutEvent on RxBus. Each run writes a new file in the temp
     * directory, because the input may be the output of the previous run.
     */
    public void fadeInOrOut(String inPath, int fadeInSecond, int fadeOutSecond, int totalSecond) {
        String suffix = FileUtils.getFileSuffix(inPath);
        long time = System.currentTimeMillis();
        // In the two-step case both files share one timestamp, so the intermediate name and the
        // final name belong together.
        String outPath = SDCardUtils.getAudioTempPath() + "/fade_" + time + suffix;
        if (fadeInSecond > 0 && fadeOutSecond > 0) {
            String fadeInPath = SDCardUtils.getAudioTempPath() + "/fade_in_" + time + suffix;
            // The fade-out starts only after the fade-in file is complete, and it reads that file.
            // Example with totalSecond 30, fadeIn 3 and fadeOut 5: fade in over 0–3 s, then fade
            // out from 25 s for 5 s.
            run(FFmpegUtils.audioFadeIn(inPath, fadeInPath, 0, fadeInSecond), fadeInPath, () ->
                    run(FFmpegUtils.audioFadeOut(fadeInPath, outPath, totalSecond - fadeOutSecond, fadeOutSecond), outPath, null));
        } else if (fadeInSecond > 0) {
            run(FFmpegUtils.audioFadeIn(inPath, outPath, 0, fadeInSecond), outPath, null);
        } else {
            run(FFmpegUtils.audioFadeOut(inPath, outPath, totalSecond - fadeOutSecond, fadeOutSecond), outPath, null);
        }
    }

    /**
     * Runs one command; next (if any) follows on success, otherwise the result is posted.
     */
    private void run(String[] cmd, String outPath, Runnable next) {
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // The next command is started from this callback, so a failure there posts its
                    // own failed event and the chain stops.
                    if (next != null) {
                        next.run();
                    } else {
                        RxBus.getDefault().post(new FadeInOrOutEvent(true, outPath));
                    }
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                    RxBus.getDefault().post(new FadeInOrOutEvent(false, null));
                }

                @Override
                public void onError(String message) {
                    LogerUtils.d("fadeInOrOut error=============" + message);
                    // The run is stopped and a toast is shown before the failure event, so
                    // listeners receive false with a null path.
                    RxFFmpegInvoke.getInstance().exit();
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.fade_error);
                    RxBus.getDefault().post(new FadeInOrOutEvent(false, null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.getDefault().post(new FadeInOrOutEvent(false, null));
        }
    }
}
