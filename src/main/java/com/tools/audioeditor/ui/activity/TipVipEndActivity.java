/*
 * Dialog-style screen that shows a membership-ended message passed in by the caller. start puts
 * the text in the "tipTxt" extra, plays the slide-in animation pair and logs an analytics event.
 * onCreate sets the orientation and the immersion bar before calling super, then increments the
 * stored shown-count. Close only finishes. The start button logs another event, opens
 * VipCenterActivity and finishes. finish is overridden so every exit plays the same animation
 * pair.
 */
package com.tools.audioeditor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.UmengUtils;

/**
 * 弹窗提示vip到期
 */
public class TipVipEndActivity extends BaseActivity implements View.OnClickListener {
    TextView mVipEndTips;
    private String mTipTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the transparent immersion bar are set before super.onCreate builds the
        // content.
        setOrientation();
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.transparent)
                .statusBarDarkFont(false)
                .init();
        super.onCreate(savedInstanceState);
        // The count goes up on every onCreate, which includes a recreation of this activity.
        SettingUtils.addShowVipTipDialogCount();
    }

    public static void start(Context context, String tipTxt) {
        Intent intent = new Intent(context, TipVipEndActivity.class);
        intent.putExtra("tipTxt", tipTxt);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        UmengUtils.onEvent(context, "tip_vip_end_dialog");
    }

    public void setOrientation() {
        // On API 26 exactly, the orientation is left unspecified. On every other level it is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mVipEndTips = findViewById(R.id.title);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        mTipTxt = getIntent().getStringExtra("tipTxt");
        // If the extra is absent, getStringExtra returns null and the TextView shows empty text.
        mVipEndTips.setText(mTipTxt);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tip_vip_end;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish, so the exit animation applies to
        // the close button, the start button and the back key alike.
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // The bar is configured directly in onCreate, and this hook returns false.
        return false;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.start) {
            UmengUtils.onEvent(mContext, "to_vip_center");
            VipCenterActivity.start(mContext);
            finish();
        }
    }
}
