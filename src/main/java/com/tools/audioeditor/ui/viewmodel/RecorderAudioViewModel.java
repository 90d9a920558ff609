/*
 * Supplies the recorder screen with a recording's length as clock text, and with a rotation
 * animation for an icon that is reused across calls. getTotalTime reads a file's duration through
 * a short-lived MediaPlayer and formats it with stringForTime. startAnimation, isAnimPlay and
 * stopAnimation share the single mAnimation field, which is built on the first start and kept for
 * later calls.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.data.RecorderAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.Locale;

public class RecorderAudioViewModel extends AbsViewModel<RecorderAudioRepository> {

    /**
     * Null until the first startAnimation call, and isAnimPlay treats null as not playing.
     */
    private Animation mAnimation = null;

    public RecorderAudioViewModel(Application application) {
        super(application);
    }

    /**
     * Opens the file synchronously with prepare, so it blocks the calling thread. Any failure is
     * printed and yields "00:00", and the finally block releases the player on both the success
     * and failure paths.
     */
    public String getTotalTime(String path) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return stringForTime(mediaPlayer.getDuration());
        } catch (Exception ioe) {
            ioe.printStackTrace();
        } finally {
            if (mediaPlayer != null) mediaPlayer.release();
        }
        return "00:00";
    }

    /**
     * 将毫秒转换成 00:00 或 0:00:00 格式的时间
     */
    public String stringForTime(int timeMs) {
        // Works in whole seconds and drops the leftover milliseconds. For example, 3,725,000 ms
        // gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, so "1:02:05". 65,000 ms has no
        // hours and gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours,
                    minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes,
                    seconds);
        }
    }

    public boolean isAnimPlay(){
        if (mAnimation != null){
            return mAnimation.hasStarted() && !mAnimation.hasEnded();
        }
        return false;
    }

    public void startAnimation(Context context, ImageView target){
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            mAnimation.setInterpolator(lin);
            mAnimation.setFillAfter(true);
        }
        target.startAnimation(mAnimation);
    }

    public void stopAnimation(){
        if (mAnimation != null){
            mAnimation.cancel();
        }
    }
}
