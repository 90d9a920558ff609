/*
 * Forwards waveform loading, splitting and deletion of HAEAsset audio to the repository and
 * returns its results unchanged, keeping no state of its own.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.tools.audioeditor.ui.data.AuidoClipRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class AudioClipViewModel extends AbsViewModel<AuidoClipRepository> {
    public AudioClipViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Nothing is returned here; the repository call is the only effect of this method.
     */
    public void getWaveformData(Context context, String srcFile) {
        mRepository.getWaveformData(context,srcFile);
    }

    /**
     * position and fromStart go to the repository unchanged; the returned list comes straight from it.
     */
    public List<HAEAsset> splitAudio(long position, long fromStart) {
        return mRepository.splitAudio(position,fromStart);
    }

    /**
     * The boolean is the repository's answer, passed back as is.
     */
    public boolean deleteAudio(HAEAsset audio) {
        return mRepository.deleteAudio(audio);
    }

    public void release() {
        mRepository.release();
    }
}
