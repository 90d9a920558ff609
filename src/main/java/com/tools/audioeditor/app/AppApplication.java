/*
 * Sets up process-wide services when the app starts and keeps a single shared user-info holder.
 * onCreate points WebView storage at a per-process directory, turns on FFmpeg debug output,
 * creates the holder, asks for network time, requests membership info, creates a main-looper
 * handler and fetches ad configuration. Both network requests answer through RxJava Observers. A
 * membership answer is decrypted, stored on the holder and posted on RxBus. An ad configuration
 * answer is handed to AdvertHelper, and an error clears it. The AppMonitor.Callback methods only
 * log.
 */
package com.tools.audioeditor.app;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.user.UserInfoManager;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.MemberRequest;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.TimeUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AppApplication extends BaseApplication implements AppMonitor.Callback {

    private static UserInfoManager mUserInfoManager;

    public volatile static Handler applicationHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs straight after super.onCreate so the directory suffix is set before anything in
        // this process uses a WebView, which Android requires for setDataDirectorySuffix.
        fixWebViewDataDirectoryBug();
        RxFFmpegInvoke.getInstance().setDebug(true);
        // getVipInfo two lines below reads this holder through getUserInfoManager.
        mUserInfoManager = createUserInfoManager();
        TimeUtils.getCurrentNetworkTime();
        getVipInfo();
        applicationHandler = new Handler(getApplicationContext().getMainLooper());
        loadingAdvertConfig();
    }

    private void loadingAdvertConfig() {
        HttpRequestManager.getAdConfigBean(getPackageName(), ChannelUtils.getChannel(), AppUtils.getVersionCode(this), new Observer<AdConfigBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(AdConfigBean adConfigBean) {
                AdvertHelper.getInstance().setAdConfigBean(adConfigBean);
                LogerUtils.d("", "AdConfig==========onNext=====================");
            }

            @Override
            public void onError(Throwable e) {
                // On failure the helper is given null, so it holds no ad configuration.
                AdvertHelper.getInstance().setAdConfigBean(null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void fixWebViewDataDirectoryBug() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName();
                String packageName = getPackageName();
                // The main process, whose name equals the package name, keeps the default
                // directory. From API 28 on, separate processes may not share one WebView data
                // directory, so every other process gets its own name as a suffix.
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the holder on demand, so static callers get one even before onCreate has assigned
     * the field. There is no locking around the null check.
     */
    public static UserInfoManager getUserInfoManager() {
        if (mUserInfoManager == null) {
            mUserInfoManager = createUserInfoManager();
        }
        return mUserInfoManager;
    }

    private static UserInfoManager createUserInfoManager() {
        return new UserInfoManager();
    }

    public void getVipInfo() {
        String userId = getUserInfoManager().getUserId();
        String openId = getUserInfoManager().getOpenId();
        // An empty or null open id means no request is sent at all.
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        String loginPlatform = getUserInfoManager().getLoginPlatform();
        // The stored platform string must be numeric. A null or non-numeric value makes parseInt
        // throw, and here that happens inside onCreate.
        MemberRequest memberRequest = new MemberRequest(AppUtils.getAppName(),
                AppUtils.getPackageName(),
                openId, Integer.parseInt(loginPlatform), userId, 0);
        HttpRequestManager.getVipInfo(memberRequest, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBean memberInfoResponse) {
                // The response is used only if it has data and decrypts to a bean with a non-empty
                // openid. Any other response is dropped without notice.
                if (memberInfoResponse.data != null) {
                    MemberInfoBean memberInfoBeans = Decrypt.decryptByLocalKey(memberInfoResponse, MemberInfoBean.class);
                    if (memberInfoBeans != null && !TextUtils.isEmpty(memberInfoBeans.openid)) {
                        getUserInfoManager().setVipInfo(memberInfoBeans);
                        // The bean is stored before it is posted, so subscribers that read the
                        // holder already see the new membership.
                        RxBus.getDefault().post(memberInfoBeans);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request failures are only logged, and the holder keeps whatever membership info
                // it had before.
                if (e != null) {
                    Log.d("aa", "ooooooooo");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onAppForeground() {
        LogerUtils.d("");
    }

    @Override
    public void onAppBackground() {
        LogerUtils.d("");
    }

    @Override
    public void onAppUIDestroyed() {
        LogerUtils.d("");
    }
}
