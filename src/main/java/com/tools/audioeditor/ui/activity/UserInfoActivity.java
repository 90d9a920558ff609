/*
 * Account screen that shows the user name, the user id and the login platform from
 * AppApplication's user info manager. From here the user can copy the id, sign out or delete the
 * account. Every click goes through one onClick, keyed by view id. Deleting takes two confirmation
 * dialogs before deleteUserInfo sends a DeleteUserInfoBean request. A successful deletion and a
 * confirmed sign-out both call signOut on the manager, post SignOutBean(true) on the default RxBus
 * and finish.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.SignOutBean;
import com.tools.audioeditor.login.QQLoginManager;
import com.tools.audioeditor.utils.ClipeBoardUtils;
import com.tools.base.lib.bean.DeleteUserInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SystemUtil;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the values of UserInfoBean.loginplatform. setUserInfo shows the weixin_login label
     * for 0 and the qq_login label for any other number.
     */
    public static final int LOGIN_PLATFORM_WEIXIN = 0;
    public static final int LOGIN_PLATFORM_QQ = 1;
    ImageView mBack;
    TextView mTitleName;
    TextView mSigOut;
    TextView mUserName;
    TextView mUserId;
    TextView mPlatform;
    TextView mCopy;
    TextView mDeleteUser;

    public static void start(Context context) {
        IntentUtils.startActivity(context, UserInfoActivity.class);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mSigOut = findViewById(R.id.signOut);
        mUserName = findViewById(R.id.userName);
        mUserId = findViewById(R.id.userid);
        mPlatform = findViewById(R.id.platform);
        mCopy = findViewById(R.id.copy);
        mDeleteUser = findViewById(R.id.btnText);
        mBack.setOnClickListener(this);
        mSigOut.setOnClickListener(this);
        mCopy.setOnClickListener(this);
        mDeleteUser.setOnClickListener(this);
        mTitleName.setText(R.string.my_account);
        mBack.setVisibility(View.VISIBLE);
        mDeleteUser.setVisibility(View.VISIBLE);
        mDeleteUser.setText(R.string.delete_user);
        // SelectorUtils builds background selectors for the sign-out and copy buttons from colour
        // resources, with the numeric argument set to 10 for the sign-out button and 0 for copy.
        SelectorUtils.selectorBackground(R.color.crowdfund_info_grey_color, R.color.color_dbdbdb, R.color.black, R.color.black, 10, mSigOut);
        SelectorUtils.selectorBackground(R.color.transparent, R.color.transparent, R.color.crowdfund_info_grey_color, R.color.color_828485, 0, mCopy);
        // If the manager has no user info, setUserInfo returns early and the text views keep their
        // layout defaults.
        setUserInfo(AppApplication.getUserInfoManager().getUserInfo());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.signOut) {
            shoWarningDialog();
        } else if (id == R.id.copy) {
            // The copied id comes from the manager's getUserId, not from the bean shown on screen.
            ClipeBoardUtils.setClipeBoardContent(mContext, AppApplication.getUserInfoManager().getUserId());
            ToastUtils.showLong(mContext, R.string.user_id_copy);
        } else if (id == R.id.btnText) {
            showDeleteUserDialog();
        }
    }

    /**
     * 删除用户
     */
    public void showDeleteUserDialog() {
        MaterialDialog materialDialog = new MaterialDialog(mContext);
        materialDialog.setTitle(R.string.tip_delete_user);
        materialDialog.setMessage(R.string.tip_delete_message);
        // Confirming only moves to the second dialog. The request is sent only after
        // showDeleteUserDialog2 is confirmed as well, and cancelling either dialog just dismisses
        // it.
        materialDialog.setPositiveButton(R.string.delete_user_, v -> {
            materialDialog.dismiss();
            showDeleteUserDialog2();
        });
        materialDialog.setNegativeButton(R.string.cancel, v -> materialDialog.dismiss());
        materialDialog.show();
    }

    public void showDeleteUserDialog2() {
        MaterialDialog materialDialog = new MaterialDialog(mContext);
        materialDialog.setTitle(R.string.tip_delete_user);
        materialDialog.setMessage(R.string.tip_delete_message_2);
        materialDialog.setPositiveButton(R.string.delete_user_, v -> {
            materialDialog.dismiss();
            deleteUserInfo();
        });
        materialDialog.setNegativeButton(R.string.cancel, v -> materialDialog.dismiss());
        materialDialog.show();
    }

    public void deleteUserInfo() {
        UserInfoBean userInfoBean = AppApplication.getUserInfoManager().getUserInfo();
        // With no stored user info the method returns silently: no request is sent and no toast is
        // shown.
        if (userInfoBean == null) {
            return;
        }
        // Integer.parseInt throws NumberFormatException unless loginplatform and platform are
        // decimal integers. setUserInfo only replaces an empty loginplatform with "0" on the bean
        // it was given. The version code is turned into a string by appending "", and the last two
        // constructor arguments are null.
        HttpRequestManager.deleteUserInfo(new DeleteUserInfoBean(getString(R.string.app_name), AppUtils.getPackageName(),
                userInfoBean.openid, Integer.parseInt(userInfoBean.loginplatform), userInfoBean.userid,
                userInfoBean.clientid, Integer.parseInt(userInfoBean.platform), AppUtils.getVersionName(mContext),
                AppUtils.getVersionCode(mContext) + "", SystemUtil.getSystemModel(),
                SystemUtil.getSystemVersion(),null,null), new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the base class through addDisposable. The wait
                // dialog casts mContext to AppCompatActivity, so mContext must be one.
                addDisposable(d);
                WaitDialog.show((AppCompatActivity) mContext, R.string.delete_user_ing);
            }

            @Override
            public void onNext(ResponseBean value) {
                // Only a data value of exactly "success" counts as deleted. A null or any other
                // value shows the failure toast and keeps the local session.
                if (value.data != null && TextUtils.equals(value.data, "success")) {
                    LogerUtils.d("注销帐号===========================" + value.data);
                    ToastUtils.showLong(mContext, R.string.delete_user_commit);
                    AppApplication.getUserInfoManager().signOut();
                    RxBus.getDefault().post(new SignOutBean(true));
                    // The activity finishes inside onNext, and the wait dialog is dismissed
                    // afterwards in onComplete.
                    finish();
                } else {
                    ToastUtils.showLong(mContext, R.string.delete_user_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                // RxJava never calls onComplete after onError, so the wait dialog must be
                // dismissed here too.
                WaitDialog.dismiss();
                ToastUtils.showLong(mContext, R.string.delete_user_fail);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    private void setUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        mUserName.setText(getString(R.string.user_name, userInfo.username));
        mUserId.setText(getString(R.string.user_id, userInfo.userid));
        // An empty loginplatform is written back as "0" on the passed bean, so the platform line
        // then shows the weixin_login label.
        if (TextUtils.isEmpty(userInfo.loginplatform)) {
            userInfo.loginplatform = "0";
        }
        // For example, "1" gives the qq_login label and "0" gives weixin_login. A non-numeric
        // value throws NumberFormatException here.
        if (Integer.parseInt(userInfo.loginplatform) == LOGIN_PLATFORM_WEIXIN) {
            mPlatform.setText(getString(R.string.platform, getString(R.string.weixin_login)));
        } else {
            mPlatform.setText(getString(R.string.platform, getString(R.string.qq_login)));
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_info;
    }

    public void shoWarningDialog() {
        MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(R.string.warning);
        materialDialog.setMessage(R.string.sign_out_sure);
        materialDialog.setPositiveButton(R.string.ok, v -> {
            materialDialog.dismiss();
            // The string "1" matches LOGIN_PLATFORM_QQ, so only that platform gets a
            // QQLoginManager logout before the local sign-out.
            if ("1".equals(AppApplication.getUserInfoManager().getLoginPlatform())) {
                QQLoginManager qqLoginManager = new QQLoginManager();
                qqLoginManager.logout();
            }
            // The same three steps as a successful deletion: clear the local session, notify
            // subscribers through RxBus, then close this screen.
            AppApplication.getUserInfoManager().signOut();
            RxBus.getDefault().post(new SignOutBean(true));
            finish();
        });
        materialDialog.setNegativeButton(R.string.cancel, v -> materialDialog.dismiss());
        materialDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
