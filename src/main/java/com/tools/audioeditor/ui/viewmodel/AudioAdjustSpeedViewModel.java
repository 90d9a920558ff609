/*
 * Backs the speed-adjust screen. Video preview in a VideoView and writing a speed-changed file go
 * to the repository. Preview of a plain file runs on one lazily created AudioPlayer held in
 * mAudioPlayer. mSpeed links the calls, so a speed set before playback is applied when the player
 * is first built.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.player.VideoView;
import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoAdjustSpeedRepository;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

public class AudioAdjustSpeedViewModel extends AbsViewModel<AuidoAdjustSpeedRepository> {
    private AudioPlayer mAudioPlayer;
    /**
     * Stays 1 until setPlaySpeed changes it, and is only read when a new player is created.
     */
    private float mSpeed = 1;

    public AudioAdjustSpeedViewModel(@NonNull Application application) {
        super(application);
    }

    public void playMusic(String filePath, VideoView videoView, Context context, VideoView.OnStateChangeListener listener) {
        mRepository.playMusic(filePath,videoView,context,listener);
    }

    public void stopCutAudio() {
        ConvertMp3Utils.cancelSeparateAudio();
    }

    public void adjustAudioSpeed(String audiofilePath, double speed, String outFilePath) {
        mRepository.adjustAudioSpeed(audiofilePath, speed, outFilePath);
    }

    /**
     * When a player already exists, dataSource and listener are ignored and the existing player is
     * started again from 0.
     */
    public boolean playMusic(String dataSource,MediaPlayer.OnCompletionListener listener) {
        if(mAudioPlayer == null){
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setPlaySpeed(mSpeed);
            mAudioPlayer.setTarget(new File(dataSource));
            mAudioPlayer.setOnCompletionListener(listener);
        }
        return mAudioPlayer.start(0);
    }

    /**
     * Clearing the field makes the next playMusic build a fresh player with the current mSpeed and
     * the file passed then.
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

    public boolean setPlaySpeed(float speed) {
        // Saved first so that a speed chosen while nothing plays still reaches the next player;
        // false is returned when no player exists.
        mSpeed = speed;
        if(mAudioPlayer != null){
            return mAudioPlayer.setPlaySpeed(speed);
        }else{
            return false;
        }
    }

    /**
     * Stops the player but keeps the reference, so isPlaying and isRunning still query the stopped
     * player and a later playMusic restarts that same instance.
     */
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
