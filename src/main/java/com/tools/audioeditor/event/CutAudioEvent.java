/*
 * Event with a finish flag and a file path; the no-argument constructor leaves them false and
 * null.
 */
package com.tools.audioeditor.event;

public class CutAudioEvent {
    public boolean isFinish;
    public String fielPath;

    public CutAudioEvent() {

    }

    public CutAudioEvent(boolean isFinish, String fielPath) {
        this.isFinish = isFinish;
        this.fielPath = fielPath;
    }
}
