/*
 * Merges a list of audio files into one output, using an FFmpeg command built by
 * FFmpegUtils.getMergeAudio and run on the shared RxFFmpegInvoke instance. Progress and completion
 * refill one FFmpegProgressEvent and post it through postData under "merge_audio". Errors and
 * start-up failures post "dismiss" on RxBus, and cancellation only shows a toast.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.List;

public class AuidoMergeRepository extends AbsRepository {

    public void audioMerge(List<AudioBean> audioList, String outPath) {
        // One event object is shared by every callback of this run.
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] cmd = FFmpegUtils.getMergeAudio(audioList, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.merge_complete));

                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    // Finish reports the full 100 together with outPath as given.
                    event.fielPath = outPath;
                    postData("merge_audio", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    // The raw progress and time from FFmpeg are logged before any adjustment.
                    LogerUtils.d("progress======================" + progress + ", progressTime========" + progressTime);

                    event.isFinish = false;
                    event.total = 100;
                    // Negative progress is raised to 0, so the posted values do not go below zero.
                    if (progress < 0) {
                        progress = 0;
                    }
                    // Progress is divided by the number of files using integer division, e.g. 90
                    // with three files gives 30 and 50 with three gives 16; finish still posts
                    // 100.
                    event.current = progress / audioList.size();
                    event.percent = progress / audioList.size();
                    event.fielPath = outPath;
                    postData("merge_audio", event);
                }

                @Override
                public void onCancel() {
                    // Cancellation shows a toast only; no event and no "dismiss" is posted.
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    // Stops the shared FFmpeg instance; a toast reports the failure and "dismiss"
                    // on RxBus tells the screen the run has ended.
                    RxFFmpegInvoke.getInstance().exit();
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.merge_error));
                }
            });
        } catch (Exception e) {
            // Start-up failures are logged and end the run with "dismiss" as well.
            e.printStackTrace();
            LogerUtils.d("Exception=============audioMerge================");
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================audioMerge============");
            RxBus.getDefault().post("dismiss");
        }
    }
}
