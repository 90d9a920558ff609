// Stand-in for the HMS Audio Editor SDK's SpaceRenderPositionParams (not served by any registry).
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderPositionParams {
    private final float mX;
    private final float mY;
    private final float mZ;

    public SpaceRenderPositionParams(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }
}
