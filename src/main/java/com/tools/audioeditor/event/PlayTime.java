/*
 * Event holding one int position, which the constructor sets.
 */
package com.tools.audioeditor.event;

/**
 * 播放进度，单位毫秒
 */
public class PlayTime {
    public int currentTime;

    public PlayTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
