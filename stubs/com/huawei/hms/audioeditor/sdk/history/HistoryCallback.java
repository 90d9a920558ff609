// Stand-in for the HMS Audio Editor SDK's HistoryCallback (not served by any registry).
package com.huawei.hms.audioeditor.sdk.history;

public interface HistoryCallback {
    void success(String action);

    void onFailed();
}
