package com.tools.base.lib.retrofit;

/**
 *description:Keystore工具类
 */

public class KeyStoreUtils {
    //KeyStore密码
    public static final String KEYSTORE_PASSWORD = "YOUR_KEYSTORE_PASSWORD";
}
