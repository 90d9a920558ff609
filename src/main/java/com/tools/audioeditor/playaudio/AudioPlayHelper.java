/*
 * Plays one audio file at a time from a list of AudioBean entries with Android's MediaPlayer, and
 * publishes progress and track changes on RxBus. play() tears down any earlier player and ticker,
 * builds a new player for the bean's filePath, then starts a 10 ms ticker that posts
 * BackgroundPlayTime events. pause(), resume() and stop() change the player and the ticker
 * together. next() and previous() find the current bean by filePath in the list from
 * setMusicList() and play its neighbour; a player error, or completion while the loop setting is
 * off, also moves on through next(). The state, duration and mDisposable fields are shared by all
 * of these methods.
 */
package com.tools.audioeditor.playaudio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.BackgroundPlayTime;
import com.tools.audioeditor.event.UpdataPlayAudio;
import com.tools.audioeditor.event.UpdatePlayAnim;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioPlayHelper {
    /**
     * The state field holds one of these three values; play() sets PLAYING only inside the
     * prepared callback, not when the player is created.
     */
    public static final int STATE_STOP = 10;//停止
    public static final int STATE_PLAYING = 11;//播放中
    public static final int STATE_PAUSE = 12;//暂停
    private boolean isLoop = false;
    /**
     * Handle of the running progress ticker from updateTime(); each subscription overwrites it, so
     * dispose() must run before a new updateTime() or the older ticker keeps posting with no
     * handle left to stop it.
     */
    private Disposable mDisposable;
    private MediaPlayer mMediaPlayer;
    private int state;
    /**
     * Duration in milliseconds, read right after the player is created in play(); stop() clears it
     * to 0, and getDuration() asks the player instead while it is 0.
     */
    private int duration;

    /**
     * Playlist for next() and previous(); entries are matched to mCurrentAudio by filePath, so if
     * several share a path the first one is found.
     */
    private List<AudioBean> mAudioList;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * Last bean passed to play(); it is set before the player is built, so it stays set even when
     * playback fails.
     */
    private AudioBean mCurrentAudio;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public AudioBean getCurrentAudio() {
        return mCurrentAudio;
    }

    public AudioPlayHelper() {
        mMediaPlayer = null;
        state = STATE_STOP;
    }

    public boolean play(AudioBean audioBean) {
        return play(audioBean, 0);
    }

    /**
     * Returns true when a MediaPlayer was created, and false for a null bean or a failed creation;
     * start is the position in milliseconds to seek to once the player reports it is prepared. The
     * ticker is started in both cases, so a failed call still posts progress events with position
     * 0.
     */
    public boolean play(AudioBean audioBean, int start) {
        if (audioBean == null) {
            return false;
        }
        mCurrentAudio = audioBean;
        // The ticker is disposed with or without a player: a failed play() starts it too, and
        // release() does not dispose it.
        dispose();
        if (mMediaPlayer != null) {
            release();
        }

        try {
            LogerUtils.d("play==============================" + mCurrentAudio.fileName + ", duration====" + mCurrentAudio.duration);
            // MediaPlayer.create() returns null when the source can't be opened; the next call
            // then throws NullPointerException, which lands in the catch block and leaves
            // mMediaPlayer null.
            mMediaPlayer = MediaPlayer.create(AppApplication.getInstance(), Uri.parse(mCurrentAudio.filePath));
            mMediaPlayer.setOnCompletionListener(this::onCompletion);
            // Looping comes from the saved setting, not from the isLoop field.
            mMediaPlayer.setLooping(SettingUtils.getPlayAudioLoop());
            mMediaPlayer.setOnPreparedListener(mp -> {
                LogerUtils.d("开始播放位置==============================" + TimeUtils.formatTimeForLong(start) + ", start======" + start);
                // Seeking before start() makes playback begin at start rather than at 0.
                mMediaPlayer.seekTo(start);
                state = STATE_PLAYING;
                mMediaPlayer.start();
            });
            // Returning false marks the error as unhandled, which under the Android MediaPlayer
            // contract also triggers the completion callback.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                ToastUtils.showLong(AppApplication.getInstance(), "播放出错,已为您自动播放下一曲！");
                next();
                return false;
            });
            duration = mMediaPlayer.getDuration();
            SettingUtils.setPlayPath(audioBean.filePath);
            // Play and resume post UpdatePlayAnim(0); pause and stop post UpdatePlayAnim(1).
            RxBus.getDefault().post(new UpdatePlayAnim(0));
            RxBus.getDefault().post(new UpdataPlayAudio(audioBean));
        } catch (Exception e) {
            e.printStackTrace();
            release();
            ToastUtils.showShort(AppApplication.getInstance(), "播放出错");
            LogerUtils.d("Exception==============================" + e.getMessage());
        }
        if (mMediaPlayer != null) {
            updateTime();
            return true;
        } else {
            updateTime();
            return false;
        }
    }

    public void setMusicList(List<AudioBean> list) {
        mAudioList = list;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    /**
     * Frees the player and marks STOP but leaves the ticker and the cached duration alone; stop()
     * is the call that also handles those.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            this.state = STATE_STOP;
        }
    }

    /**
     * Sets STOP even when there is no player, which release() alone does not do.
     */
    public void stop() {
        RxBus.getDefault().post(new UpdatePlayAnim(1));
        this.duration = 0;
        dispose();
        release();
        state = STATE_STOP;
    }

    /**
     * Acts only while a player exists, i.e. after pause(); after stop() or release() it does
     * nothing and play() is needed. The ticker restarts here because pause() disposed it.
     */
    public void resume() {
        if (mMediaPlayer != null) {
            RxBus.getDefault().post(new UpdatePlayAnim(0));
            state = STATE_PLAYING;
            mMediaPlayer.start();
            updateTime();//开始更新播放时间
        }
    }

    /**
     * The ticker is stopped even without a player, so no progress events arrive while paused.
     */
    public void pause() {
        RxBus.getDefault().post(new UpdatePlayAnim(1));
        dispose();
        if (mMediaPlayer != null) {
            this.state = STATE_PAUSE;
            mMediaPlayer.pause();
        }
    }

    /**
     * 播放下一曲
     */
    public AudioBean next() {
        // Returns the bean now playing, or null when the list is empty, when nothing was current
        // yet (the first bean is still started), or when the current bean is the last one.
        if (mAudioList == null || mAudioList.isEmpty()) {
            return null;
        }
        if (mCurrentAudio == null) {
            play(mAudioList.get(0), 0);
            return null;
        }
        // A current bean missing from the list leaves the index at -1, so the increment picks
        // index 0. With 3 beans: current at 1 plays index 2; current at 2 gives 3, past the end,
        // so a toast is shown.
        int currentIndex = -1;
        for (int i = 0; i < mAudioList.size(); i++) {
            if (TextUtils.equals(mAudioList.get(i).filePath, mCurrentAudio.filePath)) {
                currentIndex = i;
                break;
            }
        }
        currentIndex++;
        if (currentIndex >= mAudioList.size()) {
            ToastUtils.showLong(AppApplication.getInstance(), "没有下一首了");
            return null;
        }
        AudioBean audioBean = mAudioList.get(currentIndex);
        play(audioBean, 0);
        RxBus.getDefault().post(new UpdataPlayAudio(audioBean));
        return audioBean;
    }

    /**
     * 播放上一曲
     */
    public AudioBean previous() {
        if (mAudioList == null || mAudioList.isEmpty()) {
            return null;
        }
        if (mCurrentAudio == null) {
            play(mAudioList.get(0), 0);
            return null;
        }
        int currentIndex = -1;
        for (int i = 0; i < mAudioList.size(); i++) {
            if (TextUtils.equals(mAudioList.get(i).filePath, mCurrentAudio.filePath)) {
                currentIndex = i;
                break;
            }
        }
        // Index 0 becomes -1 and a bean missing from the list becomes -2; both end with a toast
        // and null, so previous() never wraps to the last bean.
        currentIndex--;
        if (currentIndex < 0) {
            ToastUtils.showLong(AppApplication.getInstance(), "没有上一首了");
            return null;
        }
        AudioBean audioBean = mAudioList.get(currentIndex);
        play(audioBean, 0);
        RxBus.getDefault().post(new UpdataPlayAudio(audioBean));
        return audioBean;
    }

    /**
     * Affects only the current player; the next play() reads the saved setting again, so this
     * choice lasts for one bean. Without a player the call is ignored.
     */
    public void looping(boolean isLoop) {
        if (mMediaPlayer != null) {
            this.isLoop = isLoop;
            mMediaPlayer.setLooping(isLoop);
        }
    }

    /**
     * From API 26, SEEK_CLOSEST seeks to the exact position rather than a nearby sync frame; older
     * versions take int milliseconds, hence the cast.
     */
    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo((int) msec);
            }
        }
    }

    /**
     * A paused player counts as running; only a missing player or the STOP state gives false.
     */
    public boolean isRunning() {
        return mMediaPlayer != null && this.state != STATE_STOP;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null)
            return mMediaPlayer.isPlaying();
        else
            return false;
    }

    /**
     * Prefers the cached value; when it is 0 and a player exists, asks the player, and any
     * exception there falls back to the cached 0.
     */
    public int getDuration() {
        if (mMediaPlayer == null)
            return this.duration;
        else if (this.duration != 0) {
            return this.duration;
        } else {
            try {
                return mMediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
                return this.duration;
            }
        }
    }

    /**
     * Gives 0 without a player or when the query throws, so ticker events always carry a number.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        } else {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }


    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Completion tears everything down with stop(), then moves to the next bean unless the saved
     * loop setting is on.
     */
    void onCompletion(MediaPlayer mp) {
        stop();
        if (!SettingUtils.getPlayAudioLoop()) {
            next();
        }
    }

    /**
     * Observable.interval emits on RxJava's computation scheduler and observeOn moves each tick to
     * the io scheduler, so BackgroundPlayTime events are posted off the main thread. Errors and
     * completion are ignored; the ticker ends only through dispose().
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
                        RxBus.getDefault().post(new BackgroundPlayTime(getCurrentPosition(), getDuration()));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing when no ticker was started or it is already disposed.
     */
    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
