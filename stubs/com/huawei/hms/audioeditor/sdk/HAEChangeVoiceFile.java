// Stand-in for the HMS Audio Editor SDK's HAEChangeVoiceFile (not served by any registry): changes the voice with ffmpeg's rubberband pitch shift, the robot voice with an afftfilt phase reset.
package com.huawei.hms.audioeditor.sdk;

public class HAEChangeVoiceFile {
    private ChangeVoiceOption mOption;

    public void changeVoiceOption(ChangeVoiceOption option) {
        mOption = option;
    }

    /**
     * Writes outAudioDir/outAudioName plus the input's extension on a worker thread, with the callbacks of
     * HAENoiseReductionFile.applyAudioFile. Without a voice type it fails at once.
     */
    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName, ChangeSoundCallback callback) {
        if (mOption == null || mOption.getVoiceType() == null) {
            callback.onFail(HAENoiseReductionFile.ERROR_INPUT);
            return;
        }
        new HAENoiseReductionFile(filter(mOption.getVoiceType())).applyAudioFile(inAudioPath, outAudioDir, outAudioName, callback);
    }

    private static String filter(ChangeVoiceOption.VoiceType type) {
        switch (type) {
            case ROBOTS:
                return "afftfilt=real='hypot(re,im)':imag=0:win_size=512:overlap=0.75";
            case FEMALE:
                return "rubberband=pitch=1.3:formant=preserved";
            case MALE:
                return "rubberband=pitch=0.75:formant=preserved";
            case SEASONED:
                return "rubberband=pitch=0.85";
            case CUTE:
                return "rubberband=pitch=1.6";
            case CARTOON:
                return "rubberband=pitch=1.9";
            default: // MONSTER
                return "rubberband=pitch=0.5";
        }
    }
}
