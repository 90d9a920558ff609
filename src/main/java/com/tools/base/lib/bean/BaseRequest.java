package com.tools.base.lib.bean;

/**
 * 网络请求携带的一些公有数据
 */
public class BaseRequest {
    /** 当前应用名称 */
    public String appName;
    /** 应用包名 */
    public String packageName;
    /** 当前用户渠道 */
    public String channel;
    /** 当前应用对应版本号 */
    public int versionCode;
    /** 当前应用对应版本名称 */
    public String versionName;
    /** 设备型号 */
    public String phonemodel;
    /** 系统版本号 */
    public String systemversion;

}
