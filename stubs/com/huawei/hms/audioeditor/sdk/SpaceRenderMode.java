// Stand-in for the HMS Audio Editor SDK's SpaceRenderMode (not served by any registry).
package com.huawei.hms.audioeditor.sdk;

public enum SpaceRenderMode {
    POSITION, ROTATION, EXTENSION
}
