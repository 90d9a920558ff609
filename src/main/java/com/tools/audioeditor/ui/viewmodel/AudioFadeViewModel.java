/*
 * Gives the fade screen two paths: fade requests go straight to the repository, and preview
 * playback goes through one lazily created AudioPlayer. Every control method checks that player
 * for null first, so pause, resume and seek before playMusic or after stopPlay do nothing, and the
 * queries report false.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.tools.audioeditor.playaudio.AudioPlayer;
import com.tools.audioeditor.ui.data.AuidoFadeRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.io.File;

/**
 * Holds at most one AudioPlayer. The fade result arrives as a FadeInOrOutEvent on RxBus.
 */
public class AudioFadeViewModel extends AbsViewModel<AuidoFadeRepository> {
    /**
     * Null until playMusic and again after stopPlay; every null check below relies on that.
     */
    private AudioPlayer mAudioPlayer;

    public AudioFadeViewModel(@NonNull Application application) {
        super(application);
    }

    public void setFadeInOrOut(String audioPath, int fadeInSecond, int fadeOutSecond, int totalSecond) {
        // The seconds reach the repository exactly as given, and nothing here compares them with
        // totalSecond.
        mRepository.fadeInOrOut(audioPath, fadeInSecond, fadeOutSecond, totalSecond);
    }

    /**
     * A player is built only when none exists, so a new file plays only after stopPlay.
     */
    public boolean playMusic(String dataSource, MediaPlayer.OnCompletionListener listener) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setTarget(new File(dataSource));
            mAudioPlayer.setOnCompletionListener(listener);
        }
        // Passes 0 to start on every call, including when an existing player is reused, and
        // returns its result as is.
        return mAudioPlayer.start(0);
    }

    public void stopPlay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            // Dropping the reference lets the next playMusic build a player for a different file.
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

    public void seekTo(long pts) {
        if (mAudioPlayer != null) {
            mAudioPlayer.seekTo(pts);
        }
    }

    public boolean isPlaying() {
        // False when no player exists, so callers need no null check of their own.
        return mAudioPlayer != null && mAudioPlayer.isPlaying();
    }

    public boolean isRunning() {
        return mAudioPlayer != null && mAudioPlayer.isRunning();
    }
}
