/*
 * Starts conversion of the selected AudioBean list through the repository and cancels it through
 * the static ConvertMp3Utils.cancelSeparateAudio, holding no state of its own.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.data.AuidoConvertRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class AudioConvertViewModel extends AbsViewModel<AuidoConvertRepository> {
    public AudioConvertViewModel(@NonNull Application application) {
        super(application);
    }

    public void stopConvertAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * sampleRate and bitrate arrive as strings and soundChannel as an int; all are forwarded
     * unparsed.
     */
    public void convertAudio(List<AudioBean> selectedAudioList,String type,String sampleRate,String bitrate,int soundChannel) {
        mRepository.convertAudio(selectedAudioList,type,sampleRate,bitrate,soundChannel);
    }
}
