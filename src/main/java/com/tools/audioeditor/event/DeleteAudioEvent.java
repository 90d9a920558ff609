/*
 * Event naming the AudioBean items to delete, built from a list or from a single bean.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;

public class DeleteAudioEvent {
    public List<AudioBean> audioList;
    public DeleteAudioEvent(List<AudioBean> audioList){
        this.audioList = audioList;
    }
    /**
     * A single bean is wrapped in a new one-element list, so audioList is a list in both forms.
     */
    public DeleteAudioEvent(AudioBean audioBean){
        audioList = new ArrayList<>();
        audioList.add(audioBean);
    }
}
