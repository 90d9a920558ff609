/*
 * Event holding a current playback time and a duration; the one-argument constructor leaves
 * duration at 0.
 */
package com.tools.audioeditor.event;

public class BackgroundPlayTime {
    public long currentTime;
    public long duration;
    public BackgroundPlayTime(long currentTime){
        this.currentTime = currentTime;
    }
    public BackgroundPlayTime(long currentTime,long duration){
        this.currentTime = currentTime;
        this.duration = duration;
    }
}
