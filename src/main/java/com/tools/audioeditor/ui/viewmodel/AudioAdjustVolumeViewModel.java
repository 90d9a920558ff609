/*
 * Passes through for the volume screen: preview in a VideoView and writing a volume-adjusted file
 * both go to the repository, while cancelling goes to the static
 * ConvertMp3Utils.cancelSeparateAudio.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.player.VideoView;
import com.tools.audioeditor.ui.data.AuidoAdjustVolumeRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

public class AudioAdjustVolumeViewModel extends AbsViewModel<AuidoAdjustVolumeRepository> {

    public AudioAdjustVolumeViewModel(@NonNull Application application) {
        super(application);
    }

    public void playMusic(String filePath, VideoView videoView, Context context,VideoView.OnStateChangeListener listener) {
        mRepository.playMusic(filePath,videoView,context,listener);
    }

    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * volume is handed on as an int with no range check here.
     */
    public void adjustVolumeAudio(String audiofilePath, int volume, String outFilePath) {
        mRepository.adjustVolumeAudio(audiofilePath, volume, outFilePath);
    }
}
