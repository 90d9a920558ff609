/*
 * Connects the audio-extraction screen to its repository and to a video preview. The two
 * separateAudio overloads pass work to the repository: one sends a single file with a start and
 * end time, the other sends a list of picked media with an output format. stopSeparateAudio
 * cancels through ConvertMp3Utils directly. playVideo assembles a StandardVideoController from the
 * player library's stock components and attaches it to the caller's VideoView.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.data.SeparateAudioRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class SeparateAudioViewModel extends AbsViewModel<SeparateAudioRepository> {

    public SeparateAudioViewModel(Application application) {
        super(application);
    }

    public void stopSeparateAudio(){
        // Cancelling goes to the static utility rather than through mRepository.
        ConvertMp3Utils.cancelSeparateAudio();
    }

    public void separateAudio(String srcPath, String outPath, String startTime, String endTime){
        mRepository.separateAudio(srcPath, outPath, startTime, endTime);
    }

    public void separateAudio(List<LocalMedia> selectList, String format) {
        mRepository.separateAudioList(selectList, format);
    }

    public void playVideo(LocalMedia media, VideoView playerView, Activity activity) {
        // A null media leaves the player untouched, with no URL set and no controller attached.
        if (media == null) return;
        playerView.setUrl(media.getPath());
        StandardVideoController controller = new StandardVideoController(activity);
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(activity);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Glide loads the cover straight from the media path into the prepare view's thumbnail.
        Glide.with(activity).load(media.getPath()).centerCrop().into(thumb);
        prepareView.setClickStart();
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(activity));//自动完成播放界面
        controller.addControlComponent(new ErrorView(activity));//错误界面
        VodControlView vodControlView = new VodControlView(activity);//点播控制条
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        // The cast assumes the total-time label sits inside a LinearLayout. Its right margin
        // becomes 16 dp, converted to pixels by PlayerUtils.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        params.rightMargin = PlayerUtils.dp2px(activity, 16f);
        controller.addControlComponent(vodControlView);
        TitleView titleView = new TitleView(activity);
        controller.addControlComponent(titleView);//标题栏
        controller.addControlComponent(new GestureView(activity));
        titleView.setTitle(media.getFileName());
        playerView.setVideoController(controller);
        // Puts the control bar into the player's normal, non-fullscreen state right after the
        // controller is attached.
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);

    }
}
