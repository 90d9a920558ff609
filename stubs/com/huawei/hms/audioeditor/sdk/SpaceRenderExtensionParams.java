// Stand-in for the HMS Audio Editor SDK's SpaceRenderExtensionParams (not served by any registry).
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderExtensionParams {
    private final float mRadius;
    private final int mAngle;

    public SpaceRenderExtensionParams(float radius, int angle) {
        mRadius = radius;
        mAngle = angle;
    }
}
