/*
 * Changes an audio file's loudness by running an FFmpeg command built by FFmpegUtils, and inherits
 * everything else from the speed repository. Progress and completion go out by posting one shared
 * FFmpegProgressEvent under the "adjust_volume" key. Failures post the string "dismiss" on RxBus
 * and show a toast.
 */
package com.tools.audioeditor.ui.data;


import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * Its preview player (playMusic) is the speed screen's.
 */
public class AuidoAdjustVolumeRepository extends AuidoAdjustSpeedRepository {

    /**
     * 调整音量，volume为增减的分贝数
     */
    public void adjustVolumeAudio(String inPath, int volume, String outPath) {
        // One event object is reused for every callback, so each post carries the same instance
        // with its fields updated.
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] cmd = FFmpegUtils.getAddVolume(inPath, volume, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_complete));

                    // Completion is reported as 100 of 100 with isFinish set, matching the shape
                    // of the progress updates.
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outPath;
                    postData("adjust_volume", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    // Negative progress values are clamped to 0 before being stored as both
                    // current and percent, whose total is fixed at 100.
                    event.current = Math.max(progress, 0);
                    event.percent = Math.max(progress, 0);
                    event.fielPath = outPath;
                    postData("adjust_volume", event);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    // The FFmpeg run is stopped before the dialog-closing "dismiss" message and
                    // the error toast go out.
                    RxFFmpegInvoke.getInstance().exit();
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============adjustVolumeAudio================");
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================adjustVolumeAudio============");
            RxBus.getDefault().post("dismiss");
        }
    }
}
