/*
 * Builds FFmpeg commands that cut one audio file into pieces, either by a fixed duration or by a
 * list of timestamps, and runs them on the shared RxFFmpegInvoke instance. Both methods take the
 * same path: FFmpegUtils builds the command, it is logged, and it runs with a subscriber. That
 * subscriber posts an FFmpegProgressEvent through postData under the key "adjust_volume" on
 * progress and on finish. Failures reported by FFmpeg and failures thrown while starting both post
 * "dismiss" on RxBus, while cancellation only shows a toast.
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.List;

public class AudioSegmentRepository extends AbsRepository {

    /**
     * The segment layout comes from FFmpegUtils.segmentByTime using segmentTime. One event object
     * is created per call and is changed and reposted on every callback.
     */
    public void segmentByTime(String inPath, String segmentTime, String outPath, String type) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] cmd = FFmpegUtils.segmentByTime(inPath, segmentTime, outPath, type);
        // The argument array is joined with spaces only for the log; cmd itself goes to FFmpeg
        // unchanged.
        LogerUtils.d("按时长分====cmd==================" + String.join(" ", cmd));
        // Only exceptions or errors thrown while starting the command are caught here. They are
        // logged and "dismiss" is posted on RxBus, as on a failed run.
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // Finish sets current, percent and total to 100, so listeners see a completed
                    // run whatever the last progress value was.
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.segment_complete));
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    // The reported path is outPath followed by "0." and the type, e.g. outPath
                    // "/music/part" with type "mp3" gives "/music/part0.mp3", the output numbered
                    // zero.
                    event.fielPath = outPath + "0." + type;
                    postData("adjust_volume", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    // Progress is copied into both current and percent against a fixed total of
                    // 100, with isFinish set back to false.
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.fielPath = outPath + "0." + type;
                    postData("adjust_volume", event);
                }

                @Override
                public void onCancel() {
                    // Cancellation shows a toast only: no event is posted and "dismiss" is not
                    // sent on RxBus.
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    // The shared FFmpeg instance is stopped on error, and "dismiss" on RxBus tells
                    // the screen the run has ended.
                    RxFFmpegInvoke.getInstance().exit();
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.segment_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============segment================");
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================segment============");
            RxBus.getDefault().post("dismiss");
        }
    }

    /**
     * Same flow as segmentByTime, but the cut points come from timeStampList through
     * FFmpegUtils.segmentByCount, and the callbacks post the same events under the same key.
     */
    public void segmentByCount(String inPath, List<String> timeStampList, String outPath, String type) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] cmd = FFmpegUtils.segmentByCount(inPath, timeStampList, outPath, type);
        LogerUtils.d("按个数分====cmd==================" + String.join(" ", cmd));
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.segment_complete));
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    // As in segmentByTime, the reported path is outPath plus "0." plus the type, a
                    // single path rather than one per piece.
                    event.fielPath = outPath + "0." + type;
                    postData("adjust_volume", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.fielPath = outPath + "0." + type;
                    postData("adjust_volume", event);
                }

                @Override
                public void onCancel() {
                    // Cancellation again only shows a toast.
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    // Stops the shared FFmpeg instance and posts "dismiss", as in segmentByTime.
                    RxFFmpegInvoke.getInstance().exit();
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.segment_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============segment================");
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================segment============");
            RxBus.getDefault().post("dismiss");
        }
    }

}
