// Stand-in for the HMS Audio Editor SDK's ChangeVoiceOption (not served by any registry): the voice types and the chosen one.
package com.huawei.hms.audioeditor.sdk;

public class ChangeVoiceOption {
    public enum VoiceType {
        FEMALE, MALE, MONSTER, ROBOTS, SEASONED, CUTE, CARTOON
    }

    private VoiceType mVoiceType;

    public void setVoiceType(VoiceType voiceType) {
        mVoiceType = voiceType;
    }

    public VoiceType getVoiceType() {
        return mVoiceType;
    }
}
