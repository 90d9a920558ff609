/*
 * Previews audio for the space-render screen with a single AudioPlayer in mAudioPlayer, and calls
 * no repository method from here. playMusic always releases any earlier player and builds a new
 * one for the given file. Each other control does nothing, or returns false or 0, while no player
 * exists.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AudioSpaceRenderRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioSpaceRenderViewModel extends AbsViewModel<AudioSpaceRenderRepository> {
    private AudioPlayer mAudioPlayer;

    public AudioSpaceRenderViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean playMusic(String dataSource,MediaPlayer.OnCompletionListener listener) {
        if(mAudioPlayer != null){
            mAudioPlayer.release();
        }
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setTarget(new File(dataSource));
        mAudioPlayer.setOnCompletionListener(listener);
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

    /**
     * Releases the player but keeps the reference, so later isPlaying, seekTo or
     * getCurrentPosition calls still reach the released instance; only stopPlay clears it.
     */
    public void release(){
        if(mAudioPlayer != null){
            mAudioPlayer.release();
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
