/*
 * Event pairing a source string with a list of AudioBean entries; the list reference is stored as
 * given.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

public class AudioListEvent {
    public String source;
    public List<AudioBean> list;

    public AudioListEvent(String source, List<AudioBean> list) {
        this.source = source;
        this.list = list;
    }
}
