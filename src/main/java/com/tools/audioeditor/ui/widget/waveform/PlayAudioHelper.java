/*
 * Playback runs as a loop on the main handler. continuePlayAudio finds the piece covering the
 * current time through playFrom, which reuses the MediaPlayer when the piece comes from the same
 * file and seeks to the matching source offset. onProgress then polls the player, moves the
 * timeline time and reports it until the piece's trimmed end triggers onPieceEnd, which starts the
 * next piece or finishes. mState guards every public entry point, while stopped and releasePlayer
 * reset the state and the player separately.
 */
package com.tools.audioeditor.ui.widget.waveform;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.tools.base.lib.utils.LogerUtils;

import java.io.IOException;

/**
 * Plays the edited timeline: a MediaPlayer on each piece's file, moved to the next piece when the current one
 * ends, so deleted parts are skipped. The play position is kept in the timeline's current time. Must be used
 * on the main thread; the listener is called there.
 */
public class PlayAudioHelper {
    /**
     * Poll period in ms; onProgress shortens it near a piece's end.
     */
    private static final long PROGRESS_INTERVAL_MS = 50;

    private final HAETimeLine mTimeLine;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private String mPlayerPath;
    private HAEAsset mPlayingAsset;
    /**
     * PLAY while the progress loop runs, SEEK after seekTime, IDLE otherwise.
     */
    private HuaweiAudioEditor.State mState = HuaweiAudioEditor.State.IDLE;
    // 还没有播放过，或已播放到结尾/失败
    private boolean mStopped = true;
    private OnAudioPlayListener mListener;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            onProgress();
        }
    };

    public PlayAudioHelper(HuaweiAudioEditor editor, HAETimeLine timeLine) {
        this.mTimeLine = timeLine;
    }

    public void setOnPlayListener(OnAudioPlayListener listener) {
        this.mListener = listener;
    }

    public HuaweiAudioEditor.State getState() {
        return mState;
    }

    public boolean isPlay() {
        return mState == HuaweiAudioEditor.State.PLAY;
    }

    public boolean isStop() {
        return mStopped;
    }

    /**
     * Moves the play position; ignored while playing.
     */
    public void seekTime(long time) {
        if (mState == HuaweiAudioEditor.State.PLAY) {
            return;
        }
        // Clamped to 0..duration; a seek to the end makes continuePlayAudio restart at 0.
        mTimeLine.setCurrentTime(Math.max(0, Math.min(time, mTimeLine.getDuration())));
        mState = HuaweiAudioEditor.State.SEEK;
    }

    public void pauseTimeLine() {
        if (mState != HuaweiAudioEditor.State.PLAY) {
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        // mState becomes PLAY only after playFrom has started a player, so mPlayer is not null
        // here.
        mPlayer.pause();
        mState = HuaweiAudioEditor.State.IDLE;
        if (mListener != null) {
            mListener.onPlayStopped();
        }
    }

    /**
     * Plays from the current position, or from the start when it is at the end.
     */
    public void continuePlayAudio() {
        if (mState == HuaweiAudioEditor.State.PLAY) {
            return;
        }
        long time = mTimeLine.getCurrentTime();
        // assetAt excludes each piece's end time, so a position at the end would find no piece; it
        // restarts from 0 instead.
        if (time >= mTimeLine.getDuration()) {
            time = 0;
        }
        if (!playFrom(time)) {
            // A failed start leaves the state IDLE and isStop true before the listener hears of
            // it.
            stopped();
            if (mListener != null) {
                mListener.onPlayFailed();
            }
        }
    }

    private boolean playFrom(long time) {
        HAEAsset asset = assetAt(time);
        if (asset == null) {
            return false;
        }
        try {
            // A new player is prepared only when the file changes; pieces cut from one file share
            // a player and only seek.
            if (mPlayer == null || !asset.getPath().equals(mPlayerPath)) {
                releasePlayer();
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(asset.getPath());
                mPlayer.prepare();
                mPlayer.setOnCompletionListener(mp -> onPieceEnd());
                mPlayerPath = asset.getPath();
            }
            mPlayingAsset = asset;
            // Timeline time to file position: for a piece starting at 5000 with trimIn 8000, time
            // 6000 seeks to 9000.
            mPlayer.seekTo(asset.getTrimIn() + time - asset.getStartTime(), MediaPlayer.SEEK_CLOSEST);
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            LogerUtils.d("播放失败=========" + e);
            releasePlayer();
            return false;
        }
        // State changes only after start succeeded; on failure the caller decides what happens.
        mTimeLine.setCurrentTime(time);
        mState = HuaweiAudioEditor.State.PLAY;
        mStopped = false;
        // Removing first keeps a single progress loop even when playFrom runs from onPieceEnd or
        // is called again.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
        return true;
    }

    private HAEAsset assetAt(long time) {
        // Only the first lane is searched, and a time outside every piece's half-open range gives
        // null.
        HAEAudioLane lane = mTimeLine.getAudioLane(0);
        if (lane == null) {
            return null;
        }
        for (HAEAsset asset : lane.getAssets()) {
            if (time >= asset.getStartTime() && time < asset.getEndTime()) {
                return asset;
            }
        }
        return null;
    }

    private void onProgress() {
        if (mState != HuaweiAudioEditor.State.PLAY || mPlayer == null) {
            return;
        }
        long source = mPlayer.getCurrentPosition();
        // The piece's end in the file, e.g. trimIn 8000 plus duration 3000 gives 11000 ms.
        long pieceEnd = mPlayingAsset.getTrimIn() + mPlayingAsset.getDuration();
        if (source >= pieceEnd) {
            onPieceEnd();
            return;
        }
        // Maps back: source 9500 in that piece gives 5000 + 1500 = 6500 on the timeline; the max
        // covers a position still before trimIn just after a seek.
        long time = mPlayingAsset.getStartTime() + Math.max(0, source - mPlayingAsset.getTrimIn());
        mTimeLine.setCurrentTime(time);
        if (mListener != null) {
            mListener.onPlayProgress(time);
        }
        // 在片段结尾前及时切换，避免播出已删除的部分
        mHandler.postDelayed(mProgressTask, Math.min(PROGRESS_INTERVAL_MS, pieceEnd - source));
    }

    private void onPieceEnd() {
        // Reached from the completion callback or from onProgress; calls arriving after a pause or
        // stop are ignored.
        if (mState != HuaweiAudioEditor.State.PLAY) {
            return;
        }
        mHandler.removeCallbacks(mProgressTask);
        long next = mPlayingAsset.getEndTime();
        // The next piece starts where this one ends; at the timeline's end, or if it fails to
        // start, playback finishes.
        if (next < mTimeLine.getDuration() && playFrom(next)) {
            return;
        }
        // The player may still be running past the piece's trimmed end, so it is paused to keep
        // the rest of the file silent.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        long end = mTimeLine.getDuration();
        mTimeLine.setCurrentTime(end);
        stopped();
        if (mListener != null) {
            // The end position is reported before the finish, so a listener's cursor reaches the
            // end.
            mListener.onPlayProgress(end);
            mListener.onPlayFinished();
        }
    }

    private void stopped() {
        mHandler.removeCallbacks(mProgressTask);
        mState = HuaweiAudioEditor.State.IDLE;
        mStopped = true;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mPlayerPath = null;
        }
    }

    /**
     * The listener is cleared too, so no callbacks follow until setOnPlayListener is called again.
     */
    public void release() {
        stopped();
        releasePlayer();
        mListener = null;
    }
}
