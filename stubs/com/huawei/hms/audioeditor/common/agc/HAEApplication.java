// Stand-in for the HMS Audio Editor SDK's HAEApplication (not served by any registry): keeps the API key it is given.
package com.huawei.hms.audioeditor.common.agc;

public class HAEApplication {
    private static final HAEApplication INSTANCE = new HAEApplication();
    private volatile String mApiKey;

    public static HAEApplication getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }
}
