/*
 * Event carrying a replacement list of AudioBean items.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

public class UpdateAudioListEvent {
    public List<AudioBean> list;

    public UpdateAudioListEvent(List<AudioBean> list){
    this.list = list;
    }
}
