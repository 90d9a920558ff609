/*
 * Event carrying a list of AudioBean items and an optional source string; a field the chosen
 * constructor skips stays null.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

import java.util.List;

public class AudioLocalListEvent {
    public List<AudioBean> list;
    public String source;
    public AudioLocalListEvent(){
    }
    public AudioLocalListEvent(List<AudioBean> list){
        this.list = list;
    }

    public AudioLocalListEvent(String source, List<AudioBean> list){
        this.source = source;
        this.list = list;
    }
}
