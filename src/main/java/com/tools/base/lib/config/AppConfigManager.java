/*
 * Runs startup setup for the app and its SDKs through a lazily created singleton. initApp
 * pre-initializes Umeng in every process and sets up the ad SDK, Bugly and full Umeng only in the
 * main process. It then sets the RxBus main-thread scheduler, creates the cache directory and
 * configures DevShapeUtils, all inside one try block.
 */
package com.tools.base.lib.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.HwAds;
import com.luliang.shapeutils.DevShapeUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.threshold.rxbus2.RxBus;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 主要用于管理应用的一些配置,包含第三方sdk
 */

public class AppConfigManager {

    private static AppConfigManager instance;

    private AppConfigManager() {
    }

    /**
     * Creates the single instance on first use. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (null == instance) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    /** 友盟appid */
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    /** Bugly appid */
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /** 友盟推送秘钥 */
    public static final String UMENG_PUSH_SECRET = "YOUR_UMENG_PUSH_SECRET";

    /**
     * 初始化其它组件
     *
     * @param context
     * @param isMainProcess 是否是主进程
     */
    public void initApp(Context context, boolean isMainProcess) {
        // Switching to the application context lets the later cast to Application succeed when an
        // Activity or other context is passed in.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Any exception stops the remaining steps and is only printed, so startup continues with
        // whatever was set up before the failure.
        try {
            String channel = ChannelUtils.getChannel();
            // An empty channel falls back to the package name, so the SDKs always get a channel
            // label.
            if (TextUtils.isEmpty(channel)) {
                channel = context.getPackageName();
            }
            // This pre-initialization runs in every process, unlike the SDK setup in the branch
            // below.
            UMConfigure.preInit(context, AppConfigManager.UMENG_APPKEY, channel);
            if (isMainProcess) {
                initAd(context);
                initBugly(context, channel);
                initUmeng(context, channel);
                LogerUtils.d("===========================================init Umeng and bugly");
            }
            initRxBus();
            SDCardUtils.createCacheDirectory();
            DevShapeUtils.init((Application) context);//在此进行全局配置，此方法只需要能获得上下文对象即可，并不强制在哪个模块下。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告sdk
     *
     * @param context
     */
    private void initAd(Context context) {
        LogerUtils.d("============================================init advert sdk");
        HwAds.init(context);
    }

    /**
     * 初始化RxBus框架
     */
    private void initRxBus() {
        //当rxBus 接收到消息默认为子线程，如果想在主线程中解决问题，就可以添加此行代码即可
        RxBus.setMainScheduler(AndroidSchedulers.mainThread());
    }

    /**
     * 初始化友盟
     *
     * @param context
     * @param channel 当前渠道
     */
    private void initUmeng(Context context, String channel) {
        // Uses the same app key and channel as the preInit call, so both phases report under one
        // channel.
        UMConfigure.init(context, AppConfigManager.UMENG_APPKEY, channel, 1,
                "");
    }

    /**
     * 初始化Bugly
     *
     * @param context
     * @param channel 当前应用渠道
     */
    private void initBugly(Context context, String channel) {
        // Repeats the application-context conversion, so the method still works on its own if
        // called with another context.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // The false argument is Bugly's debug flag, which leaves debug mode off.
        CrashReport.initCrashReport(context, AppConfigManager.BUGLY_APP_ID, false);
    }

}
