/*
 * Progress event for audio separation: item count, current index, percent, finish flag and output
 * path.
 */
package com.tools.audioeditor.event;

import com.luck.picture.lib.entity.LocalMedia;

public class SeparateAudioEvent {
    public boolean isFinish;
    public int total;
    public int current;
    public int percent;
    public String fielPath;
    /**
     * No constructor sets this; senders assign it directly.
     */
    public LocalMedia videoInfo;
    /**
     * Leaves every field at its default of false, 0 or null.
     */
    public SeparateAudioEvent() {

    }

    public SeparateAudioEvent(boolean isFinish, int total, int current, int percent,String fielPath) {
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.fielPath = fielPath;
    }
}
