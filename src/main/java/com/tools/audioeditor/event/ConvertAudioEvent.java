/*
 * Progress event for audio conversion: item count, current index, percent, finish flag and the
 * output path and name.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

public class ConvertAudioEvent {
    public boolean isFinish;
    public int total;
    public int current;
    public int percent;
    public String filePath;
    public String fileName;
    /**
     * No constructor sets this; senders assign it directly.
     */
    public AudioBean audioBean;
    public boolean onError;
    public ConvertAudioEvent(){

    }
    /**
     * Error-only form: all other fields keep their defaults of false, 0 and null.
     */
    public ConvertAudioEvent(boolean onError){
        this.onError = onError;
    }
    public ConvertAudioEvent(boolean isFinish, int total, int current, int percent,String filePath,String fileName){
        this.isFinish = isFinish;
        this.total = total;
        this.current = current;
        this.percent = percent;
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
