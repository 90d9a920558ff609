/*
 * Holds two independent jobs: changing an audio file's speed with FFmpeg, and setting up a video
 * player to play a URL. adjustAudioSpeed runs the command from FFmpegUtils.getSpeed on the shared
 * RxFFmpegInvoke instance. It reports progress as an FFmpegProgressEvent through postData under
 * "adjust_volume", and failures post "dismiss" on RxBus. playMusic builds a fresh
 * StandardVideoController with completion, error, playback bar, title and gesture components, then
 * attaches it, sets the state listener and starts playback.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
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

public class AuidoAdjustSpeedRepository extends AbsRepository {

    /**
     * 加速 降速
     */
    public void adjustAudioSpeed(String inPath, double speed, String outPath) {
        // One event object serves the whole run and is refilled on every callback before it is
        // posted.
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        // speed is passed straight to FFmpegUtils.getSpeed; this method applies no range check of
        // its own.
        String[] cmd = FFmpegUtils.getSpeed(inPath, speed, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_complete));

                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    // The reported path is outPath exactly as given, both on progress and on
                    // finish.
                    event.fielPath = outPath;
                    postData("adjust_volume", event);
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.fielPath = outPath;
                    postData("adjust_volume", event);
                }

                @Override
                public void onCancel() {
                    // Cancellation shows a toast only; no event and no "dismiss" is posted.
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    // Stops the shared FFmpeg instance; "dismiss" on RxBus tells the screen the run
                    // has ended.
                    RxFFmpegInvoke.getInstance().exit();
                    RxBus.getDefault().post("dismiss");
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_error));
                }
            });
        } catch (Exception e) {
            // Anything thrown while starting the command is logged and ends the run with "dismiss"
            // on RxBus.
            e.printStackTrace();
            LogerUtils.d("Exception=============addJustAudioSpeed================");
            RxBus.getDefault().post("dismiss");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================addJustAudioSpeed============");
            RxBus.getDefault().post("dismiss");
        }
    }

    /**
     * Returns without doing anything when url is null or empty or videoView is null; otherwise it
     * replaces the view's URL and controller on every call.
     */
    public void playMusic(String url, VideoView videoView, Context context, VideoView.OnStateChangeListener onStateChangeListener) {
        if (TextUtils.isEmpty(url) || videoView == null) return;
        videoView.setUrl(url);
        StandardVideoController controller = new StandardVideoController(context);
        //根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(false);
        controller.addControlComponent(new CompleteView(context));
        controller.addControlComponent(new ErrorView(context));
        VodControlView vodControlView = new VodControlView(context);
        //隐藏全屏按钮
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        //总时长右边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        layoutParams.rightMargin = PlayerUtils.dp2px(context, 16f);
        controller.addControlComponent(vodControlView);

        // The title bar is added without any title text.
        TitleView titleView = new TitleView(context);
        controller.addControlComponent(titleView);
        controller.addControlComponent(new GestureView(context));

        videoView.setVideoController(controller);
        // The bar reads the player through the controller, so its fixed state is set once it is attached.
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);
        // The listener is set before start, so state changes caused by starting playback reach it.
        videoView.setOnStateChangeListener(onStateChangeListener);
        videoView.start();
    }
}
