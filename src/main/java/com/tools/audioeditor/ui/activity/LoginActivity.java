/*
 * Presents the sign-in screen offering QQ and WeChat login, with both gated by an agreement
 * checkbox. Clicks route through onClick. WeChat login first asks the view model for a request
 * code, which comes back as a WeixinGetRequestCodeEvent on the RxBus and is then exchanged through
 * loginByWX. QQ login goes through a QQLoginManager whose callbacks pass the user info to
 * loginByQQ, and the activity result must be forwarded to that manager. Both paths end with a
 * UserInfoBean posted on the bus, which is stored before the screen closes.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.tauth.UiError;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.audioeditor.event.WeixinGetRequestCodeEvent;
import com.tools.audioeditor.login.QQLoginManager;
import com.tools.audioeditor.ui.viewmodel.LoginViewModel;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

/**
 * 登陆界面
 */
public class LoginActivity extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener {
    ImageView mBack;
    TextView mTitle;
    ViewGroup mWeiXinLogin;
    AppCompatCheckBox mCheckbox;
    /**
     * Created anew on each QQ login attempt and used by onActivityResult to forward the
     * authorization result; it stays null until the QQ button has passed the click and agreement
     * checks.
     */
    private QQLoginManager mLoginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Marks the load state as finished straight away, since this screen has nothing to fetch
        // before it is shown.
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mWeiXinLogin = findViewById(R.id.weiXinLogin);
        mCheckbox = findViewById(R.id.checkbox);
        mBack.setOnClickListener(this);
        mWeiXinLogin.setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.private_statement).setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.login);
        // On API 35 and above, the root view fits system windows so the content is padded away
        // from the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * Second half of WeChat login, run on the main thread. It proceeds only when the event is
     * non-null and reports success; failed events are dropped without any message.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberGetWeixinCode(WeixinGetRequestCodeEvent event) {
        if (event != null && event.ok) {
            mViewModel.loginByWX(this, event.code, "YOUR_WEIXIN_APP_ID", event.state);
        }
    }

    /**
     * Receives the login outcome from either path on the main thread. A non-null user is saved in
     * the shared user manager and the screen closes. A null user shows a retry toast and keeps the
     * screen open.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberLoginResult(UserInfoBean event) {
        if (event != null) {
            AppApplication.getUserInfoManager().setUserInfo(event);
            finish();
        } else {
            ToastUtils.showShort(AppApplication.getInstance(), R.string.login_fail_try_again);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean registerRxBus() {
        // Returning true has the base class register this activity on the RxBus, which both
        // subscriber methods above depend on.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.weiXinLogin) {
            // Quick repeated taps are ignored so that only one login request starts.
            if (MultiClickUtils.isMultiClick(v)) {
                return;
            }
            LogerUtils.d("微信登录=================================");
            if (isCheckUserPrivateStatement()) {
                mViewModel.getWeixinRequestCode(mContext);
            }
        } else if (id == R.id.qq_login) {
            if (MultiClickUtils.isMultiClick(v)) {
                return;
            }
            LogerUtils.d("QQ登录=================================");
            if (isCheckUserPrivateStatement()) {
                qqLogin();
            }
        } else if (id == R.id.user_agreement) {
            LogerUtils.d("用户协议=================================");
            UserAgreementActivity.start(this, UserAgreementActivity.FROM_USER_AGREEMENT);
        } else if (id == R.id.private_statement) {
            LogerUtils.d("隐私政策=================================");
            UserAgreementActivity.start(mContext, UserAgreementActivity.FROM_PRIVACY);
        }
    }

    /**
     * Returns true only when the agreement checkbox is ticked. Otherwise it shows a long toast
     * asking the user to agree and returns false, which blocks both login paths.
     */
    private boolean isCheckUserPrivateStatement() {
        if (!mCheckbox.isChecked()) {
            ToastUtils.showLong(mContext, "请阅读并同意隐私政策");
            return false;
        }
        return true;
    }

    /**
     * Hides the wait dialog shown in onActivityResult. Any exception is caught and printed, so a
     * failed dismiss does not propagate into the QQ callbacks.
     */
    public void dialogDismiss() {
        try {
            WaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void qqLogin() {
        // Each attempt replaces any earlier manager, so onActivityResult forwards to the most
        // recent one.
        mLoginManager = new QQLoginManager();
        mLoginManager.login(this, new QQLoginManager.QQLoginListener() {
            @Override
            public void onQQLoginSuccess(QQUserInfoBean event) {
                if (event != null) {
                    //授权成功
                    LogerUtils.d("授权成功===============qq============openid======" + event.openid);
                    mViewModel.loginByQQ(LoginActivity.this, event);
                } else {
                    ToastUtils.showLong(mContext, R.string.login_fail_try_again);
                }
                // Runs on both branches, so the wait dialog closes whether or not user info came
                // back.
                dialogDismiss();
            }

            @Override
            public void onQQLoginCancel() {
                LogerUtils.d("登录取消===============qq==================");
                ToastUtils.showLong(mContext, R.string.login_cancle);
                dialogDismiss();
            }

            @Override
            public void onQQLoginError(UiError uiError) {
                ToastUtils.showLong(mContext, R.string.login_fail_try_again);
                LogerUtils.d("登录失败===============qq==================code" + uiError.errorCode + ", msg==" + uiError.errorMessage);
                dialogDismiss();
            }

            @Override
            public void onWarning(int code) {
                // Dismisses directly, without the exception guard that the other callbacks get
                // through dialogDismiss.
                WaitDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects qqLogin to have run first so that mLoginManager is set. The wait dialog shown
        // next stays up until one of the QQ callbacks dismisses it.
        mLoginManager.onActivityResultData(requestCode, resultCode, data);
        WaitDialog.show((AppCompatActivity) mContext, R.string.get_user_info);
        LogerUtils.d("登录====================onActivityResult");
    }
}
