/*
 * Runs denoising through the repository and previews audio with an AudioPlayer kept in
 * mAudioPlayer. playMusic rebuilds the player on each call, so the file and listener passed in
 * always take effect. The other controls act only while a player exists and otherwise do nothing
 * or return false or 0.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoDenoisingRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioDenoisingViewModel extends AbsViewModel<AuidoDenoisingRepository> {
    private AudioPlayer mAudioPlayer;

    public AudioDenoisingViewModel(@NonNull Application application) {
        super(application);
    }

    public void denoiseAudio(String srcPath,String outAudioDir, String outAudioName) {
        mRepository.denoiseAudio(srcPath, outAudioDir, outAudioName);
    }

    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    public boolean playMusic(String dataSource,MediaPlayer.OnCompletionListener listener) {
        // The earlier player is released before it is replaced, so its resources are not left with
        // an instance nothing refers to.
        if(mAudioPlayer != null){
            mAudioPlayer.release();
        }
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setTarget(new File(dataSource));
        mAudioPlayer.setOnCompletionListener(listener);
        return mAudioPlayer.start(0);
    }

    /**
     * Afterwards pause, resume and seekTo do nothing until playMusic is called again.
     */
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

    public boolean isPlaying()  {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }

    /**
     * Gives 0 before the first playMusic and after stopPlay.
     */
    public int getCurrentPosition() {
        if(mAudioPlayer == null){
            return 0;
        }else {
            return mAudioPlayer.getCurrentPosition();
        }
    }
}
