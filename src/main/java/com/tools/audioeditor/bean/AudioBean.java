/*
 * Serializable record of one audio file whose natural order is by length: compareTo turns each
 * duration string into milliseconds through getAudioTime and subtracts the two values.
 */
package com.tools.audioeditor.bean;

import com.tools.audioeditor.utils.TimeUtils;

import java.io.Serializable;

public class AudioBean implements Serializable, Comparable<AudioBean> {
    public String filePath; // 音乐文件的存放路径
    public String fileName; // 音乐文件的文件名
    public String duration; // 音乐文件时长
    public String fileSize; // 音乐文件的大小
    public String format; // 音乐文件的格式名
    public long size; // 文件大小
    public long lastModified; // 文件最后修改时间
    public int startTime; // 开始时间
    public boolean isChecked; // 是否已经被选中
    public boolean isAppFile; // 是否为本软件文件
    public int voice;

    // 分离形式
    public String separationType;

    // 判断是否显示 选择框
    public boolean isShowChecked;

    /**
     * Parses the duration string with TimeUtils.getMsFromTime on every call, so it always reflects
     * the current duration field.
     */
    public long getAudioTime() {
        return TimeUtils.getMsFromTime(duration);
    }

    public AudioBean() {}

    /**
     * Leaves startTime, voice, separationType and both flags at their Java defaults.
     */
    public AudioBean(String filePath, String fileName, String duration, String fileSize, String format, long size) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.duration = duration;
        this.fileSize = fileSize;
        this.format = format;
        this.size = size;
    }

    @Override
    public int compareTo(AudioBean audioBean) {
        // Example: 90000 ms against 60000 ms returns 30000, so the longer file sorts after the
        // shorter one.
        return (int) (this.getAudioTime() - audioBean.getAudioTime());
    }
}
