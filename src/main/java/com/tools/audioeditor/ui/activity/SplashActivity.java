/*
 * Launch screen built on BaseSplashActivity that supplies the hooks the base class calls: where to
 * show agreements, how to go home and whether the user is a VIP. Before the base class's onCreate
 * runs, it starts a background thread that recovers an unsaved recording. When the recorder is
 * idle, the stored recording path goes to RecorderHelper.fixNotSaveFile and is then cleared.
 * initView resets the stored use and reward-video counters.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.recorder.RecorderHelper;
import com.tools.base.lib.ui.activity.BaseSplashActivity;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ThreadUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the recovery thread starts before base setup and then
        // runs alongside it.
        checkNotSaveFile();
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        IntentUtils.startActivity(context, SplashActivity.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both counters are reset each time this splash's initView runs.
        SettingUtils.cleanUseCount();
        SettingUtils.cleanPlayRewardVideoCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void toUserAgreementActivity(int launcher) {
        UserAgreementActivity.start(mContext, launcher);
    }

    @Override
    public void toHome() {
        // Skips the jump when the splash is already finishing, so repeated toHome calls do not
        // start MainActivity twice.
        if (!isFinishing()) {
            IntentUtils.startActivity(this, MainActivity.class);
            finish();
        }
    }

    @Override
    public boolean isVip() {
        return AppApplication.getUserInfoManager().isVip();
    }

    /**
     * 检查未保存的录音文件
     */
    private void checkNotSaveFile() {
        ThreadUtils.startThread(() -> {
            // Only the IDLE state is handled. In any other recorder state the stored path stays in
            // settings and can be picked up on a later launch.
            switch (RecorderHelper.getInstance().getState()) {
                case IDLE: {
                    String notSaveFile = SettingUtils.getCurrentRecordPath();
                    if (!TextUtils.isEmpty(notSaveFile)) {
                        LogerUtils.d("sp中取出未保存的文件为===============================" + notSaveFile);
                        RecorderHelper.getInstance().fixNotSaveFile(notSaveFile);
                        // Clearing the path after the fix keeps the next launch from repairing the
                        // same file again. The isEmpty check above treats this empty value as
                        // having nothing to recover.
                        SettingUtils.setCurrentRecordPath("");
                    }
                    break;
                }
            }
        });
    }
}
