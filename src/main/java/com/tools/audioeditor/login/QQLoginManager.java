/*
 * Runs a QQ login through the Tencent client and reports the outcome to one QQLoginListener. login
 * starts the flow, and the hosting activity forwards its results through onActivityResultData;
 * both routes end in the shared mIUiListener. On success it parses the token response, puts the
 * token and openid on the client, then fetches the user profile with a second listener and passes
 * the parsed profile on. Failures, cancels and warnings from either step go to the same listener.
 */
package com.tools.audioeditor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.QQLoginInfoBean;
import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.audioeditor.utils.Constant;
import com.tools.audioeditor.utils.JsonUtils;

public class QQLoginManager {
    /**
     * Package name plus .fileprovider, given to createInstance as the provider authority; field
     * initializers run before the constructor body, so it is set when initLogin reads it.
     */
    private final String LOGIN_AUTHORITIES = AppApplication.getInstance().getPackageName()+".fileprovider";
    private Tencent mTencent;

    private final Context context;

    /**
     * The application instance must already exist, since both context and the authority come from
     * it.
     */
    public QQLoginManager() {
        this.context = AppApplication.getInstance();
        initLogin();
    }

    private QQLoginListener mLoginListener;
    public void login(Activity activity, QQLoginListener qqLoginListener) {
        // An existing valid session is ended first so the call starts a fresh login.
        if(mTencent.isSessionValid()){
            logout();
        }
        // Stored before login starts so callbacks from this attempt reach this listener; a later
        // login replaces it.
        this.mLoginListener = qqLoginListener;
        mTencent.login(activity, "all", mIUiListener);
    }


    public void logout() {
        if (mTencent.isSessionValid()) {
            mTencent.logout(AppApplication.getInstance());
        }
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    /**
     * One listener shared by login and onActivityResultData; callbacks arriving with no listener
     * set are dropped.
     */
    private IUiListener mIUiListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            // The token response's text is parsed; if it cannot be read as a QQLoginInfoBean the
            // caller gets an error with code 1 and empty messages.
            QQLoginInfoBean infoBean = JsonUtils.jsonStrToBean(o.toString(), QQLoginInfoBean.class);
            if (infoBean == null) {
                if(mLoginListener != null) {
                    mLoginListener.onQQLoginError(new UiError(1, "", ""));
                }
                return;
            }
            getUserInfo(infoBean);
        }

        @Override
        public void onError(UiError uiError) {
            if(mLoginListener != null) {
                mLoginListener.onQQLoginError(uiError);
            }
        }

        @Override
        public void onCancel() {
            if(mLoginListener != null) {
                mLoginListener.onQQLoginCancel();
            }
        }

        @Override
        public void onWarning(int i) {
            if(mLoginListener != null) {
                mLoginListener.onWarning(i);
            }
        }
    };

    private void initLogin() {
        Tencent.setIsPermissionGranted(true,Build.MODEL);//权限设置
        mTencent = Tencent.createInstance(Constant.APP_ID_QQ, context, LOGIN_AUTHORITIES);//腾讯Key
    }

    //获取用户信息
    private void getUserInfo(final QQLoginInfoBean infoBean) {
        // With no client, nothing is requested and no callback fires.
        if (mTencent != null) {
            // Token and openid must be on the client before UserInfo is built from getQQToken; the
            // expiry is passed as a string.
            mTencent.setAccessToken(infoBean.access_token, String.valueOf(infoBean.expires_in));//重新设置token
            mTencent.setOpenId(infoBean.openid);

            UserInfo userInfo = new UserInfo(AppApplication.getInstance(), mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    QQUserInfoBean qqUserInfoBean = JsonUtils.jsonStrToBean(o.toString(), QQUserInfoBean.class);
                    if (qqUserInfoBean != null) {
                        // The openid from the login step is copied onto the profile before it is
                        // handed over.
                        qqUserInfoBean.openid = infoBean.openid;
                        if(mLoginListener != null){
                            mLoginListener.onQQLoginSuccess(qqUserInfoBean);
                        }
                    }else {
                        if(mLoginListener != null) {
                            mLoginListener.onQQLoginError(new UiError(1, "", ""));
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if(mLoginListener != null) {
                        mLoginListener.onQQLoginError(uiError);
                    }
                }

                @Override
                public void onCancel() {
                    if(mLoginListener != null) {
                        mLoginListener.onQQLoginCancel();
                    }
                }

                @Override
                public void onWarning(int i) {
                    if(mLoginListener != null) {
                        mLoginListener.onWarning(i);
                    }
                }
            });
        }
    }

    public interface QQLoginListener {
        void onQQLoginSuccess(QQUserInfoBean userInfoBean);
        void onQQLoginError(UiError uiError);
        void onQQLoginCancel();
        void onWarning(int i);
    }
}
