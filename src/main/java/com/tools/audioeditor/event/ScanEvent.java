/*
 * Event wrapping one AudioBean, stored as given by the constructor.
 */
package com.tools.audioeditor.event;

import com.tools.audioeditor.bean.AudioBean;

/**
 * 扫描到一个音频
 */
public class ScanEvent {
    public AudioBean bean;

    public ScanEvent(AudioBean bean) {
        this.bean = bean;
    }
}
