/*
 * Mixes two audio files with a single FFmpeg command built by FFmpegUtils and reports through one
 * reused SeparateAudioEvent posted under "mix_audio". Finish sets the event to 100 of 100. Cancel,
 * error and a failure to start each post "dismiss" on RxBus so the waiting screen can close.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

public class AuidoBlendRepository extends AbsRepository {

    /**
     * 混合两个音频：右边的音频从startSecond秒开始叠加到左边（较长）的音频上，时长取左边的。
     * Progress and the result go out under "mix_audio"; a failure posts "dismiss" on RxBus.
     */
    public void blendAudio(String leftPath, String rightPath, String outPath, int startSecond) {
        // The same event instance is updated and re-posted on each progress callback and at the
        // end.
        SeparateAudioEvent event = new SeparateAudioEvent();
        String[] cmd = FFmpegUtils.blendAudio(leftPath, rightPath, outPath, startSecond);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outPath;
                    postData("mix_audio", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    // Progress below 0 is stored as 0; total stays 100, so current and percent
                    // carry the same number.
                    event.current = Math.max(progress, 0);
                    event.percent = Math.max(progress, 0);
                    event.fielPath = outPath;
                    postData("mix_audio", event);
                }

                @Override
                public void onCancel() {
                    // A cancel sends nothing under "mix_audio", only the "dismiss" message and a
                    // toast.
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    LogerUtils.d("blendAudio error=============" + message);
                    // The message is logged and the FFmpeg run is stopped before the dialog is
                    // closed and the mix error is shown.
                    RxFFmpegInvoke.getInstance().exit();
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.mix_error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            RxBus.getDefault().post("dismiss");
        }
    }
}
