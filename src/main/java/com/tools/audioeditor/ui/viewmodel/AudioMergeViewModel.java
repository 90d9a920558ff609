package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.data.AuidoMergeRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

/**
 * Only forwards merge requests and cancellation; keeps no state.
 */
public class AudioMergeViewModel extends AbsViewModel<AuidoMergeRepository> {

    public AudioMergeViewModel(@NonNull Application application) {
        super(application);
    }

    public void stopMergeAudio(){
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * Passes the list and output path through as given; the list contents are not checked here.
     */
    public void audioMerge(List<AudioBean> selectedAudioList, String outPath) {
        mRepository.audioMerge(selectedAudioList,outPath);
    }
}
