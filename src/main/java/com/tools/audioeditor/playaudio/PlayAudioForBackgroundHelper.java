/*
 * Holds one process-wide AudioPlayHelper and forwards playback calls to it, so every caller drives
 * the same player, playlist and progress ticker. The instance comes from a lazy holder class, and
 * each method checks the helper for null before delegating.
 */
package com.tools.audioeditor.playaudio;

import android.media.MediaPlayer;

import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

public class PlayAudioForBackgroundHelper {
    /**
     * Assigned only in the private constructor, so it is never null once the instance exists.
     */
    private AudioPlayHelper mPlayer;

    private PlayAudioForBackgroundHelper() {
        mPlayer = new AudioPlayHelper();
    }

    public static PlayAudioForBackgroundHelper getInstance() {
        return PlayAudioHolder.sInstance;
    }

    /**
     * The JVM initializes this holder class on the first getInstance() call, so the instance is
     * created lazily and exactly once.
     */
    private static class PlayAudioHolder {
        private static final PlayAudioForBackgroundHelper sInstance = new PlayAudioForBackgroundHelper();
    }

    public void setMusicList(List<AudioBean> list) {
        if (mPlayer != null)
            mPlayer.setMusicList(list);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mPlayer != null)
            mPlayer.setOnPreparedListener(onPreparedListener);
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    public void stopMusic() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Always starts from position 0, because AudioPlayHelper.play(bean) passes 0.
     */
    public boolean playMusic(AudioBean audioBean) {
        if (mPlayer != null) {
            return mPlayer.play(audioBean);
        }
        return false;
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void resume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    public AudioBean next() {
        if (mPlayer != null) {
            return mPlayer.next();
        }
        return null;
    }

    public AudioBean previous() {
        if (mPlayer != null) {
            return mPlayer.previous();
        }
        return null;
    }

    public void looping(boolean isLoop) {
        if (mPlayer != null) {
            mPlayer.looping(isLoop);
        }
    }

    public AudioBean getCurrentAudio() {
        if (mPlayer != null) {
            return mPlayer.getCurrentAudio();
        }
        return null;
    }

    public boolean isRunning() {
        return mPlayer != null && mPlayer.isRunning();
    }

    /**
     * The int is widened to long for AudioPlayHelper.seekTo().
     */
    public void seekTo(int milliseconds) {
        if (mPlayer != null) {
            mPlayer.seekTo(milliseconds);
        }
    }

    /**
     * Same effect as stopMusic(); the singleton keeps its helper, so playMusic() works again
     * afterwards.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

}
