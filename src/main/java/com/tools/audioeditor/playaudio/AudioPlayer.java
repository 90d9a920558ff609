/*
 * Plays a single file chosen with setTarget() on Android's MediaPlayer and posts the playback
 * position on RxBus every 10 ms as PlayTime events. start() builds and prepares a new player,
 * applies the remembered speed and starts the ticker. pause(), resume() and stop() change the
 * player and the ticker together, and on completion stop() runs before the optional completion
 * listener is called. The isPlaying flag is kept by these methods rather than read from the
 * player.
 */
package com.tools.audioeditor.playaudio;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.event.PlayTime;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.LogerUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioPlayer {
    private File targetFile;
    private MediaPlayer mMediaPlayer;
    /**
     * Reflects the last call made on this class, not the player's own state.
     */
    private boolean isPlaying;
    /**
     * Speed kept across players: setPlaySpeed() stores it even without a player, and start()
     * applies it to each new player.
     */
    private float mSpeed = 1.0f;

    private Disposable mDisposable;
    /**
     * Duration in milliseconds read in start(); getDuration() returns it only when no player
     * exists, and stop() resets it to 0.
     */
    private int duration;

    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    public void setTarget(File targetFile) {
        this.targetFile = targetFile;
    }

    public AudioPlayer() {
        isPlaying = false;
        mMediaPlayer = null;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    /**
     * Needs setTarget() first, otherwise returns false without creating a player. prepare() runs
     * synchronously, so an unreadable file throws here, the catch frees the player and the result
     * is false. start is the seek position in milliseconds handed to the prepared callback, and
     * the ticker starts in both cases.
     */
    public boolean start(int start) {
        if (targetFile == null) {
            return false;
        }
        // A player left from an earlier start() is not freed here, so callers should call stop()
        // or release() first.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(targetFile.getAbsolutePath());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
            setPlaySpeed(mSpeed);
            mMediaPlayer.setOnPreparedListener(mp -> {
                LogerUtils.d("开始播放位置==============================" + TimeUtils.formatTimeForLong(start) + ", start======" + start);
                mMediaPlayer.seekTo(start);
                mMediaPlayer.start();
            });
            duration = mMediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        this.isPlaying = mMediaPlayer != null;
        updateTime();
        return isPlaying;
    }

    /**
     * Frees the player without stopping the ticker or clearing isPlaying; stop() does all three.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Player exceptions are caught, so stop() can be called from onCompletion() as well as from
     * any caller.
     */
    public void stop() {
        this.isPlaying = false;
        duration = 0;
        dispose();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            this.isPlaying = true;
            mMediaPlayer.start();
            updateTime();//开始更新播放时间
        }
    }

    public void pause() {
        this.isPlaying = false;
        dispose();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Returns false when there is no player yet (the null dereference is caught) or the player
     * rejects the params. The speed is stored either way: setPlaySpeed(1.5f) before start()
     * returns false, and start() then plays at 1.5.
     */
    public boolean setPlaySpeed(float speed) {
        mSpeed = speed;
        try {
            PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(speed);
            mMediaPlayer.setPlaybackParams(playbackParams);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo((int) msec);
            }
        }
    }

    public boolean isRunning() {
        return mMediaPlayer != null;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Asks the live player on every call, unlike AudioPlayHelper, and uses the cached value only
     * without a player.
     */
    public int getDuration() {
        if (mMediaPlayer == null)
            return this.duration;
        else
            return mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        // The field is copied to a local because the ticker calls this on an io thread while
        // stop() may null the field on another thread.
        MediaPlayer player = mMediaPlayer;
        if (player == null) {
            return 0;
        } else {
            try {
                return player.getCurrentPosition();
            } catch (IllegalStateException e) {
                return 0;
            }
        }
    }


    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * stop() runs before the listener, so a listener that calls start() again gets a fresh player
     * and ticker.
     */
    void onCompletion(MediaPlayer mp) {
        stop();
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(mp);
        }
    }

    /**
     * Same 10 ms io-thread ticker as in AudioPlayHelper, posting only the position; it ends only
     * through dispose(), so each call needs a prior dispose() or the older subscription keeps
     * running.
     */
    public void updateTime() {
        Observable.interval(10, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        RxBus.getDefault().post(new PlayTime(getCurrentPosition()));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
