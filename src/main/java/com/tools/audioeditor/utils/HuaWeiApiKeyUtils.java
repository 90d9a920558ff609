package com.tools.audioeditor.utils;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.HuaWieKeyBean;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class HuaWeiApiKeyUtils {
    public static boolean isInit;

    public static void getHuaWeiAppKey(AppCompatActivity activity, boolean isSendEvent) {

        if (isInit) {
            return;
        }

        HttpRequestManager.getHwHMSKey(AppUtils.getAppName(),
                AppUtils.getPackageName(), ChannelUtils.getChannel(),
                AppUtils.getVersionCode(AppApplication.getInstance()),
                AppUtils.getVersionName(AppApplication.getInstance()),
                new Observer<ResponseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBean value) {
                        String data = value.data;
                        if (!TextUtils.isEmpty(data)) {
                            String decryPubKey
                                    = RSAUtils.decryptByPublic(data, "" +
                                    "" +
                                    "" +
                                    "");


                            if (!TextUtils.isEmpty(decryPubKey)) {
                                HuaWieKeyBean huaWieKeyBean = new HuaWieKeyBean(decryPubKey, isSendEvent);
                                initHuaWeiAudioSdk(huaWieKeyBean);
                                if (isSendEvent) {
                                    RxBus.getDefault().post(huaWieKeyBean);
                                }
                            } else {
                                if (isSendEvent) {
                                    ToastUtils.showLong(activity, R.string.wifi_error);
                                }
                            }
                        } else if (isSendEvent) {
                            ToastUtils.showLong(activity, R.string.wifi_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isSendEvent) {
                            ToastUtils.showLong(activity, R.string.wifi_error);
                        }
                    }

                    @Override
                    public void onComplete() {


                    }
                });
    }

    private static void initHuaWeiAudioSdk(HuaWieKeyBean huaWieKeyBean) {
        LogerUtils.d("==================================initHuaWeiAudioSdk");
        HAEApplication.getInstance().setApiKey(huaWieKeyBean.key);
        isInit = true;
    }
}
