// Stand-in for the HMS Audio Editor SDK's SeparationCloudCallBack (not served by any registry).
package com.huawei.hms.audioeditor.sdk.materials.network;

public interface SeparationCloudCallBack<T> {
    void onFinish(T result);

    void onError(int errorCode);
}
