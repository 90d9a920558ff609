/*
 * Forwards the cut screen's requests to AuidoCutRepository and adds a cache cleanup that uses the
 * base-lib FileUtils.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.ui.data.AuidoCutRepository;
import com.tools.base.lib.base.AbsViewModel;
import com.tools.base.lib.utils.FileUtils;

import java.util.List;

public class AudioCutViewModel extends AbsViewModel<AuidoCutRepository> {

    public AudioCutViewModel(@NonNull Application application) {
        super(application);
    }

    public void cleanCatch(String dir) {
        // Deletes everything under the given directory through the base-lib FileUtils.
        FileUtils.deleteAllFile(dir);
    }

    public void loadSoundFile(AppCompatActivity activity, String audioPath) {
        mRepository.loadSoundFile(activity, audioPath);
    }

    /**
     * Deletes the marked segments (in seconds) from the audio and keeps the rest.
     */
    public void interceptMultAudio(String audioPath, List<AudioSegmentBean> segmentList, int totalSecond) {
        // The result arrives as an AudioCutCompleteEvent on RxBus; if the segments cover the whole
        // track, only a toast appears.
        mRepository.deleteSegments(audioPath, segmentList, totalSecond);
    }

    public void saveFile(String srcPath, String outPath) {
        // Copying runs on the io scheduler; a failure dismisses the WaitDialog and shows a save
        // error.
        mRepository.saveFile(srcPath, outPath);
    }
}
