/*
 * A static help screen with a title, a back button and one link that plays a bundled tutorial
 * video. Taps on the two views are routed through onClick, which either closes the screen or opens
 * PlayVideoActivity with the tutorial's raw resource id.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    TextView mTitle;
    ImageView mBack;
    TextView mPlayVideo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mPlayVideo = findViewById(R.id.playVideo);

        mBack.setOnClickListener(this);
        mPlayVideo.setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.question);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From Android 15 on, the root view applies system-bar insets itself.
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_question;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back view finishes the screen; the play link passes the tutorial's raw resource id to
     * PlayVideoActivity, which opens that id as a raw file descriptor.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        }
        else if (id == R.id.playVideo) {
            PlayVideoActivity.start(mContext, R.raw.video_how_to_cut);
        }
    }
}
