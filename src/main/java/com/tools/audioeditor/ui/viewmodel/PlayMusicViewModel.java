/*
 * Helps the music playback screen with two separate jobs. One reads a file's duration and formats
 * it as a clock string. The other spins a cover image with a single rotation animation, kept in
 * mAnimation and reused across calls.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tools.audioeditor.R;
import com.tools.audioeditor.ui.data.SeparateAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.Locale;

public class PlayMusicViewModel extends AbsViewModel<SeparateAudioRepository> {
    private Animation mAnimation = null;

    public PlayMusicViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * MediaPlayer.prepare is synchronous, so this blocks the calling thread while the file opens.
     * Any exception leaves "00:00", and finally releases the player either way.
     */
    public String getTotalTime(String filePath){
        MediaPlayer player = null;
        String totalTime = "00:00";
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.prepare();
            totalTime = stringForTime(player.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(player != null) {
                player.release();
            }
        }
        return totalTime;
    }

    public String stringForTime(int timeMs) {
        // Integer division drops the milliseconds; a duration of -1 gives 0 and so "00:00".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Example: 3725000 ms gives 3725 s, that is 1 hour, 2 minutes and 5 seconds, so "1:02:05",
        // while 65000 ms gives "01:05".
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    public boolean isAnimPlay(){
        // True only after the animation has started and before it has ended.
        return (mAnimation != null) ? mAnimation.hasStarted() && !mAnimation.hasEnded() : false;
    }

    public void startAnimation(Context context,ImageView cover) {
        // Loaded only once. The linear interpolator keeps the rotation speed even, and fill-after
        // holds the last frame when the animation ends.
        if(mAnimation == null){
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            mAnimation.setInterpolator(lin);
            mAnimation.setFillAfter(true);
        }
        cover.startAnimation(mAnimation);
    }

    public void stopAnimation(){
        if(mAnimation != null){
            mAnimation.cancel();
        }
    }
}
