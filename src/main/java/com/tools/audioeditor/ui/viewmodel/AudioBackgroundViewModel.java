/*
 * Gives the background-separation screen a single AudioPlayer. playMusic creates it lazily, and
 * pause and resume act on it only if it exists. stopPlay stops it and drops it, so the next play
 * starts from a new file.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoBackgroundRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

/**
 * Holds at most one AudioPlayer for previewing the source and the separated tracks.
 */
public class AudioBackgroundViewModel extends AbsViewModel<AuidoBackgroundRepository> {
    /**
     * Null until something is played, and again after stopPlay.
     */
    private AudioPlayer mAudioPlayer;

    public AudioBackgroundViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A player is built only when none exists, so callers switch files with stopPlay first.
     */
    public boolean playMusic(String dataSource, MediaPlayer.OnCompletionListener listener) {
        // If a player already exists, the new path and listener are ignored and the existing
        // target is started again with 0.
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setTarget(new File(dataSource));
            mAudioPlayer.setOnCompletionListener(listener);
        }
        return mAudioPlayer.start(0);
    }

    public void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            // Clearing the field makes isPlaying and isRunning return false and lets playMusic
            // build a new player.
            mAudioPlayer = null;
        }
    }

    public void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    public void resume() {
        if (mAudioPlayer != null) {
            mAudioPlayer.resume();
        }
    }

    public boolean isPlaying() {
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }
}
