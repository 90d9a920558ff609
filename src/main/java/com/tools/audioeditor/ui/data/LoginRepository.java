/*
 * Handles third-party sign-in through QQ and WeChat. loginByQQ and loginByWX each send a login
 * request through HttpRequestManager and show a wait dialog while it runs. They decrypt the reply
 * into a UserInfoBean with the local key and post that bean on the default RxBus; a failure only
 * shows a toast. getWeixinRequestCode registers with the WeChat SDK on demand and sends an
 * authorization request, but it does not call loginByWX itself. Request subscriptions go to
 * addDisposable so the base repository can track them.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.QQUserInfoBean;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.bean.QQRequestBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SystemUtil;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginRepository extends AbsRepository {

    /**
     * Created by registerWeChat, which runs whenever isRegister is still false, so a new instance
     * may replace this one on later calls if registration did not succeed.
     */
    private  IWXAPI api;
    /**
     * Holds the result of registerApp; while it stays false, every getWeixinRequestCode call
     * registers again.
     */
    private boolean isRegister =false;

    public LoginRepository() {
        super();
    }

    /**
     * Sends the QQ profile together with app and device details.
     */
    public void loginByQQ(AppCompatActivity activity,QQUserInfoBean userInfoBean){
        // The openid, avatar URL, nickname, gender, province, city and year come from the QQ
        // profile. App name, package name, version name and version code (converted to a string)
        // are read locally, as are device model and OS version. The null and the constants 1 and 0
        // are fixed arguments in this call.
        QQRequestBean requestBean = new QQRequestBean(
                AppUtils.getAppName(),
                AppUtils.getPackageName(),
                userInfoBean.openid,
                null,
                1,
                userInfoBean.figureurl_qq,
                userInfoBean.nickname,
                userInfoBean.gender_type,
                userInfoBean.province,
                userInfoBean.city,
                userInfoBean.year,0,
                AppUtils.getVersionName(AppApplication.getInstance()),
                AppUtils.getVersionCode(AppApplication.getInstance())+"",
                SystemUtil.getSystemModel(),
                SystemUtil.getSystemVersion()
        );
        HttpRequestManager.loginByQQ(requestBean, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is registered before anything else so the base repository can
                // cancel the request. The wait dialog opens on the given activity and stays until
                // onError or onComplete dismisses it.
                addDisposable(d);
                LogerUtils.d("qq登录中==========================");
                WaitDialog.show(activity,R.string.loging);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // Success needs both a non-null data field and a non-null decryption result; if
                // either is missing, control falls through to the failure toast. The dialog is not
                // closed here because onComplete follows onNext on a normal finish.
                if(responseBean.data!=null){
                   UserInfoBean userInfoBean =  Decrypt.decryptByLocalKey(responseBean,UserInfoBean.class);
                   if(userInfoBean!=null){
                       LogerUtils.d("qq登录成功==========================");
                       // The user bean is not returned to the caller; it goes out on the RxBus, so
                       // the result only reaches code subscribed to UserInfoBean events.
                       RxBus.getDefault().post(userInfoBean);
                       return;
                   }
                }
                ToastUtils.showShort(AppApplication.getInstance(),R.string.qq_login_fail);
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                LogerUtils.d("qq登录失败==========================");
                ToastUtils.showShort(AppApplication.getInstance(),R.string.qq_login_fail);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Follows the same steps as loginByQQ: it registers the disposable, shows the wait dialog,
     * decrypts the reply, posts the user bean on RxBus, and uses the WeChat failure string for
     * toasts.
     */
    public void loginByWX(AppCompatActivity activity,String code,String wxAppId){
        String appId = "YOUR_WECHAT_APP_ID";

        // Only the code is known here; the request fills in the app and device details itself.
        HttpRequestManager.loginByWX(appId, code, null, null, null, 0, null, null, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity,R.string.loging);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                if(responseBean.data!=null){
                    UserInfoBean userInfoBean =  Decrypt.decryptByLocalKey(responseBean,UserInfoBean.class);
                    if(userInfoBean!=null){
                        RxBus.getDefault().post(userInfoBean);
                        return;
                    }
                }
                ToastUtils.showShort(AppApplication.getInstance(),R.string.weixin_login_fail);
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                ToastUtils.showShort(AppApplication.getInstance(),R.string.weixin_login_fail);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Registration is retried on each call until registerApp reports success. If WeChat is not
     * installed, the method shows a toast and returns without sending anything. Otherwise the
     * authorization request is sent, and its answer arrives through the WeChat SDK rather than as
     * a return value of this method.
     */
    public void getWeixinRequestCode(Context context) {
        if(!isRegister){
            registerWeChat();
        }

        if(!api.isWXAppInstalled()) {
            ToastUtils.showShort(context, R.string.weixin_uninstall);
            return;
        }

        // 发送授权请求
        SendAuth.Req req = new SendAuth.Req();

        //授权读取用户信息
        req.scope = "snsapi_userinfo";

        //自定义信息
        req.state = "wechat_sdk_audio";

        //向微信发送请求
        api.sendReq(req);

    }

    /**
     * Creates the API object with the SDK's signature check turned on (the third argument, true)
     * and records whether registering the app id succeeded.
     */
    private void registerWeChat(){
        api = WXAPIFactory.createWXAPI(AppApplication.getInstance(), "YOUR_WECHAT_APP_ID", true);
        isRegister =    api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
