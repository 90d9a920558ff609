package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tools.audioeditor.ui.data.AuidoBlendRepository;
import com.tools.base.lib.base.AbsViewModel;

public class AudioBlendViewModel extends AbsViewModel<AuidoBlendRepository> {

    public AudioBlendViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The right track is mixed in startSecond seconds after the start of the left one.
     */
    public void blendAudio(String leftPath, String rightPath, String savePath, int startSecond) {
        mRepository.blendAudio(leftPath, rightPath, savePath, startSecond);
    }
}
