// Stand-in for the HMS Audio Editor SDK's SpaceRenderRotationParams (not served by any registry).
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderRotationParams {
    private final float mX;
    private final float mY;
    private final float mZ;
    private final int mSurroundTime;
    private final int mSurroundDirection;

    public SpaceRenderRotationParams(float x, float y, float z, int surroundTime, int surroundDirection) {
        mX = x;
        mY = y;
        mZ = z;
        mSurroundTime = surroundTime;
        mSurroundDirection = surroundDirection;
    }
}
