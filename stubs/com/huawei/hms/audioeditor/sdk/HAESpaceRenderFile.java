// Stand-in for the HMS Audio Editor SDK's HAESpaceRenderFile (not served by any registry): binaural space rendering needs HRTF data no served package has, so every render fails through its callback.
package com.huawei.hms.audioeditor.sdk;

public class HAESpaceRenderFile {
    private static final int ERROR_UNAVAILABLE = 1001;
    private final SpaceRenderMode mMode;
    private SpaceRenderPositionParams mPositionParams;
    private SpaceRenderRotationParams mRotationParams;
    private SpaceRenderExtensionParams mExtensionParams;

    public HAESpaceRenderFile(SpaceRenderMode mode) {
        mMode = mode;
    }

    public void setSpacePositionParams(SpaceRenderPositionParams params) {
        mPositionParams = params;
    }

    public void setRotationParams(SpaceRenderRotationParams params) {
        mRotationParams = params;
    }

    public void setExtensionParams(SpaceRenderExtensionParams params) {
        mExtensionParams = params;
    }

    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        callback.onFail(ERROR_UNAVAILABLE);
    }
}
