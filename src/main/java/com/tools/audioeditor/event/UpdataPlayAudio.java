/*
 * Event carrying the AudioBean whose playback should be updated.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

public class UpdataPlayAudio {
    public AudioBean audioBean;

    public UpdataPlayAudio(AudioBean audioBean){
        this.audioBean = audioBean;
    }
}
