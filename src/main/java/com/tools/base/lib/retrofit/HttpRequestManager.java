/*
 * Wraps each server call in a static method that builds the request, starts it on RxJava's io
 * scheduler and delivers the result to the caller's Observer on the Android main thread. Three
 * request forms are used: plain query parameters (product list, HMS key, ad config); a bean
 * converted to JSON and passed with the embedded key string through RSAUtils.encrypt into the
 * single "request" query parameter (delete user, member info, QQ and WX login); and a JSON POST
 * body (order). All methods share one ApiSeverInterfice proxy, taken from the RetrofitManager
 * singleton when this class is first loaded.
 */
package com.tools.base.lib.retrofit;

import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.DeleteUserInfoBean;
import com.tools.base.lib.bean.MemberRequest;
import com.tools.base.lib.bean.OrderInfoRequestBean;
import com.tools.base.lib.bean.OrderInfoRespones;
import com.tools.base.lib.bean.QQRequestBean;
import com.tools.base.lib.bean.VipInfoRespones;
import com.tools.base.lib.bean.WXRequestBean;
import com.tools.base.lib.encrypt.JsonUtils;
import com.tools.base.lib.encrypt.RSAUtils;
import com.tools.base.lib.encrypt.ResponseBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 *description:Http请求管理类
 */

public class HttpRequestManager {
    /**
     * Retrofit uses BASE_URL as its base URL, but each endpoint in ApiSeverInterfice declares an
     * absolute URL, and Retrofit lets an absolute URL override the base.
     */
    public static final String BASE_URL = "https://api-main.example";
    public static final String BASE_URL_USER = "https://api-user.example";
    /**
     * The RetrofitManager interceptor sends this value as the "apikey" header, and only while the
     * network is reported available.
     */
    public static final String API_KEY = "";
    /**
     * ApiSeverInterfice实例
     **/
    private static ApiSeverInterfice mApiSeverInterfice = RetrofitManager.getInstance().getApiSeverInterfice();

    /**
     * Nothing is returned; the caller can cancel only through the Disposable its Observer receives
     * in onSubscribe.
     */
    public static void deleteUserInfo(DeleteUserInfoBean deleteUserInfoBean, Observer<ResponseBean> observer){
        Observable<ResponseBean> observable = mApiSeverInterfice.deleteUserInfo(RSAUtils.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvVj74loXrXQhM4IKwTSE2+Xl2\nWdzV2HJmiDfSvXTGk8Ahx5M9mPbPA2LibDvCA/DrJHhQ5dEgkht2Z+l66rckc7TW\nQ9vosHoGTF1f+ftGpIINYQYsQ0dGRuaj2pkBovfjMUZ6Ljsyaig4/1BwzJhLdgOU\ng8iIralJtWjowoLelwIDAQAB", JsonUtils.javaBeanToJson(deleteUserInfoBean)));
        // The Retrofit Observable is cold, so the HTTP call starts only here, and each call to
        // this method sends one new request. subscribeOn keeps the network work off the main
        // thread, and observeOn lets the observer update UI.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Unlike the encrypted calls, these arguments are sent as readable query parameters.
     */
    public static void getHwHMSKey(String appName, String packageName,
                                   String channel, int versionCode,
                                   String versionName, Observer<ResponseBean> observer){
        Observable<ResponseBean> observable = mApiSeverInterfice.getHwKey(appName, packageName, channel, versionCode, versionName);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void getVipInfo(MemberRequest memberRequest, Observer<ResponseBean> observer) {
        // Uses the same encryption step as deleteUserInfo. Only the serialized MemberRequest
        // differs.
        Observable<ResponseBean> observable = mApiSeverInterfice.getVipInfo(RSAUtils.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvVj74loXrXQhM4IKwTSE2+Xl2\nWdzV2HJmiDfSvXTGk8Ahx5M9mPbPA2LibDvCA/DrJHhQ5dEgkht2Z+l66rckc7TW\nQ9vosHoGTF1f+ftGpIINYQYsQ0dGRuaj2pkBovfjMUZ6Ljsyaig4/1BwzJhLdgOU\ng8iIralJtWjowoLelwIDAQAB", JsonUtils.javaBeanToJson(memberRequest)));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void getOrderInfo(OrderInfoRequestBean orderInfoRequestBean, Observer<OrderInfoRespones> observer) {
        // The order bean is sent as an unencrypted JSON body with the content type
        // application/json and UTF-8. It is the only POST in this class.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.javaBeanToJson(orderInfoRequestBean));
        Observable<OrderInfoRespones> observable = mApiSeverInterfice.getOrderInfo(requestBody);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void getProductList(String appName, String packageName,
                             String channel, int versionCode,
                             String versionName, Observer<VipInfoRespones> observer){
        Observable<VipInfoRespones> observable = mApiSeverInterfice.getProductList(appName, packageName, channel, versionCode, versionName);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Same encrypt-then-query pattern as deleteUserInfo, using the caller's QQRequestBean.
     */
    public static void loginByQQ(QQRequestBean qqRequestBean, Observer<ResponseBean> observer) {
        Observable<ResponseBean> observable = mApiSeverInterfice.loginByQQ(RSAUtils.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvVj74loXrXQhM4IKwTSE2+Xl2\nWdzV2HJmiDfSvXTGk8Ahx5M9mPbPA2LibDvCA/DrJHhQ5dEgkht2Z+l66rckc7TW\nQ9vosHoGTF1f+ftGpIINYQYsQ0dGRuaj2pkBovfjMUZ6Ljsyaig4/1BwzJhLdgOU\ng8iIralJtWjowoLelwIDAQAB", JsonUtils.javaBeanToJson(qqRequestBean)));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void loginByWX(String appId, String code, String openId, String accessToken, String unionId,
                                 int sex, String province, String city,
                                 Observer<ResponseBean> observer) {
        // The bean is built here from the raw login fields, so callers pass individual values
        // instead of a WXRequestBean.
        WXRequestBean wxRequestBean = new WXRequestBean(appId, code, openId, accessToken, unionId, sex, province, city);
        Observable<ResponseBean> observable = mApiSeverInterfice.loginByWX(RSAUtils.encrypt("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvVj74loXrXQhM4IKwTSE2+Xl2\nWdzV2HJmiDfSvXTGk8Ahx5M9mPbPA2LibDvCA/DrJHhQ5dEgkht2Z+l66rckc7TW\nQ9vosHoGTF1f+ftGpIINYQYsQ0dGRuaj2pkBovfjMUZ6Ljsyaig4/1BwzJhLdgOU\ng8iIralJtWjowoLelwIDAQAB", JsonUtils.javaBeanToJson(wxRequestBean)));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void getAdConfigBean(String packageName, String channel, int versionCode, Observer<AdConfigBean> observer) {
        // The platform query parameter is always sent as 0. The caller supplies only the package,
        // channel and version code.
        Observable<AdConfigBean> observable = mApiSeverInterfice.getAdConfig(packageName, channel, versionCode, 0);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
