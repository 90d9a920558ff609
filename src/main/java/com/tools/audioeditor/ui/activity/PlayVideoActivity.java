/*
 * Plays a bundled raw-resource video, whose id arrives in the "path" extra, with a standard
 * control overlay. start writes that extra, initView reads it and calls playVideo, and onDestroy
 * pauses and releases the player. The system bars are handled by window calls on Android 15 and up
 * and by ImmersionBar below that, with the base class's immersion handling turned off.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;

public class PlayVideoActivity extends BaseActivity {
    TextView mTitleName;
    ImageView mBack;
    VideoView mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitleName = findViewById(R.id.titleName);
        mVideoView = findViewById(R.id.player);
        mBack = findViewById(R.id.back);

        mBack.setOnClickListener(view -> finish());

        mTitleName.setText(R.string.how_cut);
        mBack.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            // -1 marks a missing extra, and then nothing is played.
            int resId = intent.getIntExtra("path", -1);
            if (resId != -1) {
                playVideo(resId);
            }
        }

        // On Android 15 and later, only the navigation bar color and root insets are set directly;
        // older versions use ImmersionBar with a dark bar color and light status text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
           getWindow().setNavigationBarColor(getColor(com.tools.base.lib.R.color.black));
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
        else {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true, R.color.color_20232F)
                    .statusBarDarkFont(false)
                    .init();
        }
    }
    /**
     * Passes a raw resource id, not a file path, despite the extra's key.
     */
    public static void start(Context context, int resId) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        intent.putExtra("path", resId);

        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.release();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Returning false keeps the base class from applying its own immersion setup, which
        // initView handles instead.
        return false;
    }

    public void playVideo(int resId) {
        // openRawResourceFd needs the resource stored uncompressed in the package and throws
        // Resources.NotFoundException otherwise.
        AssetFileDescriptor assetFileDescriptor = this.getResources().openRawResourceFd(resId);
        mVideoView.setAssetFileDescriptor(assetFileDescriptor);
        StandardVideoController controller = new StandardVideoController(mContext);
        // Orientation switching is turned off so the player stays in the activity's orientation.
        controller.setEnableOrientation(false);
        PrepareView prepareView = new PrepareView(mContext);//准备播放界面
        prepareView.setClickStart();
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(mContext));//自动完成播放界面
        controller.addControlComponent(new ErrorView(mContext));//错误界面
        VodControlView vodControlView = new VodControlView(mContext);//点播控制条
        LinearLayout.LayoutParams vodControlViewLayoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        // Adds a 16 dp right margin to the total-time label in the control bar.
        vodControlViewLayoutParams.rightMargin = PlayerUtils.dp2px(mContext, 16f);
        controller.addControlComponent(vodControlView);
        controller.addControlComponent(new TitleView(mContext));//标题栏
        controller.addControlComponent(new GestureView(mContext));//滑动控制视图

        mVideoView.setVideoController(controller);
        // The bar reads the player through the controller, which it reaches once the controller is set on the view.
        vodControlView.onPlayerStateChanged(VideoView.PLAYER_NORMAL);

        // Playback starts at once once the controller is attached.
        mVideoView.start();
    }

}
