/*
 * Shows a screen with a two-button radio group that sets the flag passed to
 * SpecialAdvertUtils.openSpecialAd, plus the app's version name. initView first binds the views
 * and checks the button that matches the stored SettingUtils.getSpecialSwitch value, and only then
 * attaches the change listener. Each later user change shows a toast, passes the new value to
 * openSpecialAd and stores it, so the stored switch and the last advert call agree.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tools.audioeditor.R;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.SpecialAdvertUtils;
import com.tools.base.lib.utils.ToastUtils;

public class SpecialActivity extends BaseActivity {
    TextView mTitle;
    TextView mVersion;
    ImageView mBack;
    RadioGroup mRadioGroup;
    RadioButton openButton;
    RadioButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SpecialActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mVersion = findViewById(R.id.vipInfo);
        mBack = findViewById(R.id.back);
        mRadioGroup = findViewById(R.id.radioGroup);
        openButton = findViewById(R.id.open);
        closeButton = findViewById(R.id.close);
        mBack.setOnClickListener(v -> {
            finish();
        });

        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.special);
        // The version name from AppUtils is formatted into the app_version string resource.
        mVersion.setText(getString(R.string.app_version, AppUtils.getVersionName(mContext)));
        // The initial check is set before the change listener is attached below, so restoring
        // the saved state shows no toast and makes no advert or settings call.
        if (SettingUtils.getSpecialSwitch()) {
            openButton.setChecked(true);
        } else {
            closeButton.setChecked(true);
        }
        // The listener fires only when the checked button changes, so tapping the button that is
        // already checked does nothing. Any checkedId other than open or close is ignored.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.open) {
                ToastUtils.showShort(mContext, R.string.open_special_switch);
                SpecialAdvertUtils.openSpecialAd(true);
                SettingUtils.setSpecialSwitch(true);
            } else if (checkedId == R.id.close) {
                ToastUtils.showShort(mContext, R.string.close_special_switch);
                SpecialAdvertUtils.openSpecialAd(false);
                SettingUtils.setSpecialSwitch(false);
            }
        });
    }

    @Override
    protected int getLayoutView() {
        // The layout must define titleName, vipInfo, back, radioGroup, open and close, because
        // initView looks up each of these ids and uses it without a null check.
        return R.layout.activity_special;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
