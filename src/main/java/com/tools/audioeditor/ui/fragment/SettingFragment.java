/*
 * Shows the settings list from SettingViewModel and turns a tap into an action chosen by the
 * item's type. The actions are opening the VIP or question screens, joining a QQ group, copying a
 * WeChat account to the clipboard, opening the app market for this package, or showing an about
 * dialog. initView builds the list once, and clicks go through onSettingClick.
 */
package com.tools.audioeditor.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.audioeditor.setting.SettingAdapter;
import com.tools.audioeditor.ui.activity.QuestionActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.ui.data.SettingRepository;
import com.tools.audioeditor.ui.viewmodel.SettingViewModel;
import com.tools.audioeditor.utils.AppMarketUtils;
import com.tools.audioeditor.utils.ClipeBoardUtils;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 设置页
 */
public class SettingFragment extends AbsLifecycleFragment<SettingViewModel> {
    /**
     * Appended as the k parameter of the QQ group join link.
     */
    private static final String QQ_GROUP_KEY = "YOUR_QQ_GROUP_KEY";
    /**
     * Text placed on the clipboard for the WeChat account item.
     */
    private static final String WEIXIN_ACCOUNT = "YOUR_WEIXIN_ACCOUNT";

    RecyclerView mRecyclerView;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(View view) {
        loadManager.showSuccess();
        mRecyclerView = view.findViewById(R.id.recyclerview);
        SettingAdapter adapter = new SettingAdapter(mViewModel.getSettingList());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            // getItem can return null for a position outside the data, which this check covers.
            SettingItemBean item = (SettingItemBean) baseQuickAdapter.getItem(position);
            if (item != null) {
                onSettingClick(item);
            }
        });
    }

    private void onSettingClick(SettingItemBean item) {
        // Types not listed here fall through to default and do nothing.
        switch (item.type) {
            case SettingRepository.TYPE_VIP:
                VipCenterActivity.start(mContext);
                break;
            case SettingRepository.TYPE_QUESTION:
                QuestionActivity.start(mContext);
                break;
            case SettingRepository.TYPE_ADD_QQ_GROUP:
                joinQQGroup();
                break;
            case SettingRepository.TYPE_WX_ACCOUNT:
                ClipeBoardUtils.setClipeBoardContent(mContext, WEIXIN_ACCOUNT);
                ToastUtils.showLong(mContext, R.string.wx_account_copied);
                break;
            case SettingRepository.TYPE_TO_SCORE:
                // The current package name selects this app's page in the market.
                AppMarketUtils.openAppMarket(mContext, mContext.getPackageName());
                break;
            case SettingRepository.TYPE_ABOUT:
                showAboutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 通过手机QQ加群，没有安装QQ时提示
     */
    private void joinQQGroup() {
        // The group key is appended to a fixed QQ scheme URI, which is opened with ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + QQ_GROUP_KEY));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(mContext, R.string.qq_not_installed);
        }
    }

    private void showAboutDialog() {
        // Two lines: the app name, then app_version filled with the installed version name.
        String message = getString(R.string.app_name) + "\n" + getString(R.string.app_version, AppUtils.getVersionName(mContext));
        // The cast requires the host to be an AppCompatActivity; any other context throws
        // ClassCastException.
        MessageDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.about)
                .setMessage(message)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCancelable(true)
                .setOkButton(R.string.ok)
                .show();
    }
}
