/*
 * Event holding one path string, which the constructor sets.
 */
package com.tools.audioeditor.event;

/**
 * 裁剪完成，path为裁剪后的新文件
 */
public class AudioCutCompleteEvent {
    public String path;

    public AudioCutCompleteEvent(String path) {
        this.path = path;
    }
}
