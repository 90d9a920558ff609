/*
 * Event carrying a playback animation state code; the initializer of 0 is overwritten by the
 * constructor.
 */
package com.tools.audioeditor.event;

public class UpdatePlayAnim {
    public int state = 0;

    public UpdatePlayAnim(int state) {
        this.state = state;
    }
}
