/*
 * Runs the membership network calls: refreshing the user's member status, requesting a payment
 * order, and loading the product list. Each call hands an RxJava Observer to HttpRequestManager.
 * That Observer registers its Disposable through the inherited addDisposable and shows a
 * WaitDialog on the given activity while the request runs. It dismisses the dialog on completion
 * or on error. Results are not returned to the caller but posted on the default RxBus, so a
 * subscriber must already be listening to receive member info, order data or product data.
 */
package com.tools.audioeditor.ui.data;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.bean.MemberInfoBean;
import com.tools.base.lib.bean.MemberRequest;
import com.tools.base.lib.bean.OrderInfoRequestBean;
import com.tools.base.lib.bean.OrderInfoRespones;
import com.tools.base.lib.bean.VipInfoRespones;
import com.tools.base.lib.encrypt.ResponseBean;
import com.tools.base.lib.encrypt.sign.Decrypt;
import com.tools.base.lib.retrofit.HttpRequestManager;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class VipCenterRepository extends AbsRepository {
    /**
     * Returns silently when no openId is stored. loginPlatform must hold a decimal integer,
     * because Integer.parseInt throws NumberFormatException on any other text, including null.
     */
    public void getVipInfo(final AppCompatActivity activity) {

        String userId = AppApplication.getUserInfoManager().getUserId();
        String openId = AppApplication.getUserInfoManager().getOpenId();
        if (TextUtils.isEmpty(openId)) {
            //未登录
            return;
        }
        String loginPlatform = AppApplication.getUserInfoManager().getLoginPlatform();

        MemberRequest request = new MemberRequest(AppUtils.getAppName()
                , AppUtils.getPackageName(), openId, Integer.parseInt(loginPlatform)
                , userId,0);

        HttpRequestManager.getVipInfo(request, new Observer<ResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.paying);
            }

            @Override
            public void onNext(ResponseBean respones) {
                // A response with no data, or one whose local-key decryption returns null, leaves
                // the stored VIP info unchanged and posts nothing.
                if (respones.data != null) {
                    MemberInfoBean info = Decrypt.decryptByLocalKey(respones, MemberInfoBean.class);

                    if (info != null) {
                        // The info is stored in the user info manager before it is posted, so
                        // subscribers that read the manager already see the new state.
                        info.isShowPaySuccess = true;
                        AppApplication.getUserInfoManager().setVipInfo(info);
                        RxBus.getDefault().post(info);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Both userId and openId must be non-empty; otherwise a login prompt toast is shown and no
     * request is sent. The remaining arguments go unchanged into OrderInfoRequestBean.
     */
    public void getOrderInfo(final AppCompatActivity activity, String payChannelType, String activityId, String productId, int productNum, String productTitle) {

        String userId = AppApplication.getUserInfoManager().getUserId();
        String openId = AppApplication.getUserInfoManager().getOpenId();

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(openId)) {
            //未登录
            ToastUtils.showLong(activity, R.string.login_firist);
            return;
        }

        OrderInfoRequestBean bean = new OrderInfoRequestBean(userId, openId, payChannelType, activityId, productId, productNum, productTitle);
        HttpRequestManager.getOrderInfo(bean, new Observer<OrderInfoRespones>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
                WaitDialog.show(activity, R.string.get_order);
            }

            @Override
            public void onNext(OrderInfoRespones respones) {
                // A response with null data shows the failure toast but is not an error, so
                // onComplete still dismisses the wait dialog.
                if (respones.data != null) {
                    RxBus.getDefault().post(respones.data);
                    LogerUtils.d(respones.data.toString());
                } else {
                    ToastUtils.showLong(activity, R.string.get_order_fail);
                }

            }

            @Override
            public void onError(Throwable e) {
                // A network or parsing failure dismisses the dialog and shows the same failure
                // toast as an empty response.
                WaitDialog.dismiss();
                ToastUtils.showLong(activity, R.string.get_order_fail);
            }

            @Override
            public void onComplete() {
                WaitDialog.dismiss();
            }
        });

    }

    /**
     * No login is needed: the request carries the app name, the package name, the build channel,
     * and the version code and name. Non-null product data is posted on RxBus, while a response
     * with no data is dropped without a message.
     */
    public void getProductInfo(final AppCompatActivity activity) {
        HttpRequestManager.getProductList(AppUtils.getAppName()
                , AppUtils.getPackageName(), ChannelUtils.getChannel(), AppUtils.getVersionCode(AppApplication.getInstance())
                , AppUtils.getVersionName(AppApplication.getInstance()), new Observer<VipInfoRespones>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);

                        WaitDialog.show(activity, R.string.get_data);
                    }

                    @Override
                    public void onNext(VipInfoRespones respones) {

                        if (respones.data != null) {
                            RxBus.getDefault().post(respones.data);
                            LogerUtils.d(respones.data.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(activity, R.string.get_data_fial);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                    }
                });
    }
}
