/*
 * Event holding one file path string, which the constructor sets.
 */
package com.tools.audioeditor.event;

/**
 * 降噪完成，filePath为降噪后的文件
 */
public class DenoiseEvent {
    public String filePath;

    public DenoiseEvent(String filePath) {
        this.filePath = filePath;
    }
}
