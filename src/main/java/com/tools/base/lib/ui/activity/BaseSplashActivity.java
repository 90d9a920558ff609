/*
 * Runs the splash screen and the first-launch consent step, then hands off to subclass navigation.
 * After the base start-up, checkShowAgreement either posts the consent dialog or skips it. When it
 * skips, it initialises the app config, marks privacy as agreed and calls toHome after 100 ms.
 * Accepting in the dialog stores both flags, initialises the app and calls toHome; declining
 * finishes the activity.
 */
package com.tools.base.lib.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.tools.base.lib.R;
import com.tools.base.lib.config.AppConfigManager;
import com.tools.base.lib.ui.UserAgreementDialog;
import com.tools.base.lib.utils.SettingUtils;

/**
 * 功能描述: 启动页
 *
 */
public abstract class BaseSplashActivity extends BaseActivity {
    private ImageView loading;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Bars are hidden here, before the base start-up, because isImmersionBarEnabled returns
        // false and the base does no ImmersionBar setup of its own.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
        super.onCreate(savedInstanceState);
        checkShowAgreement();
    }

    private void checkShowAgreement() {
        loadManager.showSuccess();

        loading = findViewById(R.id.loading);
        if (SettingUtils.getShowAgreemetn()) {
            // Posting defers the dialog until the current message finishes, so it is shown after
            // onCreate returns rather than during it.
            loading.post(this::showAgreement);
        } else {
            AppConfigManager.getInstance().initApp(this, true);
            SettingUtils.setAgreePrivate(true);
            loading.postDelayed(this::toHome, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }


    /**
     * 跳转主页
     */
    public abstract void toHome();



    /**
     * 显示用户使用协议
     */
    public void showAgreement() {
        UserAgreementDialog dialog = new UserAgreementDialog(BaseSplashActivity.this);

        // Index 1 goes with the first link and index 2 with the second, and that is how
        // toUserAgreementActivity receives them.
        dialog.setOnSpanClickListener(charSequence -> toUserAgreementActivity(1));
        dialog.setOnUserAgreementClickListener(charSequence -> toUserAgreementActivity(2));
        dialog.show();

        // The button listeners are set after show() because the dialog binds its button views in
        // its own onCreate, which the first show() triggers.
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            SettingUtils.setShowAgreement(false);
            SettingUtils.setAgreePrivate(true);
            AppConfigManager.getInstance().initApp(mContext, true);
            toHome();

        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
            finish();
        });
    }

    /**
     * 跳转到用户协议与隐私政策
     */
    public abstract void toUserAgreementActivity(int index);

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    public abstract boolean isVip();


}
