package com.tools.base.lib.retrofit;

import com.tools.base.lib.bean.AdConfigBean;
import com.tools.base.lib.bean.OrderInfoRespones;
import com.tools.base.lib.bean.VipInfoRespones;
import com.tools.base.lib.encrypt.ResponseBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *description:Retrofit服务接口
 */

public interface ApiSeverInterfice {

    /**
     * 获取后台配置
     */
    @GET("https://api-user.example/audio_user/advert/config")
    Observable<AdConfigBean> getAdConfig(@Query("packageName") String packageName
            , @Query("channel") String channel, @Query("versionCode") int versionCode, @Query("platform") int platform);

    /**
     * 获取会员信息
     */
    @GET("https://api-user.example/audio_user/api/member")
    Observable<ResponseBean> getVipInfo(@Query("request") String request);

    /**
     * 获取价格列表
     */
    @GET("https://api-user.example/audio_user/product/productlist")
    Observable<VipInfoRespones> getProductList(@Query("appName") String appName, @Query("packageName") String packageName,
                                               @Query("channel") String channel, @Query("versionCode") int versionCode,
                                               @Query("versionName") String versionName);

    /**
     * 获取第三方支付订单信息
     */
    @POST("https://api-user.example/audio_user/product/order")
    Observable<OrderInfoRespones> getOrderInfo(@Body RequestBody requestBody);

    /**
     * 获取HMS Key
     */
    @GET("https://api-user.example/audio_user/product/getHwKey")
    Observable<ResponseBean> getHwKey(@Query("appName") String appName, @Query("packageName") String packageName,
                                      @Query("channel") String channel, @Query("versionCode") int versionCode,
                                      @Query("versionName") String versionName);

    /**
     * QQ登陆
     */
    @GET("https://api-user.example/audio_user/api/loginbyqq")
    Observable<ResponseBean> loginByQQ(@Query("request") String request);

    /**
     * 微信登陆
     */
    @GET("https://api-user.example/audio_user/api/loginbywx")
    Observable<ResponseBean> loginByWX(@Query("request") String request);

    /**
     * 删除用户
     */
    @GET("https://api-user.example/audio_user/api/deleteUser")
    Observable<ResponseBean> deleteUserInfo(@Query("request") String request);

}
