/*
 * Splits a file through the repository, either by one time value or by a list of timestamps, and
 * previews audio with one lazily created AudioPlayer. mSpeed carries a speed chosen before
 * playback into the player when it is built. stopPlay drops the player so the next playMusic
 * builds a new one, while release only stops it and keeps the reference.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AudioSegmentRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;
import java.util.List;

public class AudioSegmentViewModel extends AbsViewModel<AudioSegmentRepository> {
    private AudioPlayer mAudioPlayer;
    private float mSpeed = 1;

    public AudioSegmentViewModel(@NonNull Application application) {
        super(application);
    }

    public void segmentByTime(String inPath, String segmentTime, String outPath, String type) {
        mRepository.segmentByTime(inPath, segmentTime, outPath, type);
    }

    /**
     * timeStampList is passed on as strings; neither their format nor their order is checked here.
     */
    public void segmentByCount(String inPath, List<String> timeStampList, String outPath, String type) {
        mRepository.segmentByCount(inPath, timeStampList, outPath, type);
    }

    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    /**
     * An existing player is restarted from 0 with its original file and listener, so the arguments
     * only matter when the field is null.
     */
    public boolean playMusic(String dataSource, MediaPlayer.OnCompletionListener listener) {
        if(mAudioPlayer == null){
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setPlaySpeed(mSpeed);
            mAudioPlayer.setTarget(new File(dataSource));
            mAudioPlayer.setOnCompletionListener(listener);
        }
        return mAudioPlayer.start(0);
    }

    public void stopPlay() {
        if(mAudioPlayer != null){
            mAudioPlayer.stop();
            mAudioPlayer = null;
        }
    }

    public void pause() {
        if(mAudioPlayer != null){
            mAudioPlayer.pause();
        }
    }

    public void resume() {
        if(mAudioPlayer != null){
            mAudioPlayer.resume();
        }
    }

    public void seekTo(long pts) {
        if(mAudioPlayer != null){
            mAudioPlayer.seekTo(pts);
        }
    }

    public boolean setPlaySpeed(float speed) {
        // Stored even when no player exists; in that case false is returned and the speed waits
        // for the next playMusic.
        mSpeed = speed;
        if(mAudioPlayer != null){
            return mAudioPlayer.setPlaySpeed(speed);
        }else{
            return false;
        }
    }

    public void release(){
        if(mAudioPlayer != null){
            mAudioPlayer.stop();
        }
    }

    public boolean isPlaying()  {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }
}
