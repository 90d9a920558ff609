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

public class AuidoAdjustVolumeRepository extends AbsRepository {

    /**
     * 调整音量，volume为增减的分贝数
     */
    public void adjustVolumeAudio(String inPath, int volume, String outPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();
        String[] cmd = FFmpegUtils.getAddVolume(inPath, volume, outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_complete));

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
                    RxFFmpegInvoke.getInstance().exit();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogerUtils.d("Exception=============adjustVolumeAudio================");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================adjustVolumeAudio============");
        }
    }

    /**
     * Same player set-up as the speed screen: complete, error, control, title and gesture components.
     */
    public void playMusic(String url, VideoView videoView, Context context, VideoView.OnStateChangeListener onStateChangeListener) {
        if (TextUtils.isEmpty(url) || videoView == null) return;
        videoView.setUrl(url);
        StandardVideoController controller = new StandardVideoController(context);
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
        controller.addControlComponent(new TitleView(context));
        controller.addControlComponent(new GestureView(context));

        videoView.setVideoController(controller);
        // The bar reads the player through the controller, so its state is set once it is attached.
        vodControlView.onPlayerStateChanged(10);
        videoView.setOnStateChangeListener(onStateChangeListener);
        videoView.start();
    }
}
