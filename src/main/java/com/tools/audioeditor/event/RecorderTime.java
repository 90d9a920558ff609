/*
 * Event holding one long duration, which the constructor sets.
 */
package com.tools.audioeditor.event;

public class RecorderTime {
    public long time;//已录制的时长，毫秒

    public RecorderTime(long time) {
        this.time = time;
    }
}
