/*
 * Describes one selectable audio format with an optional description, built through three
 * constructors that each set one more field than the previous.
 */
package com.tools.audioeditor.bean;

/**
 * 分离音频格式
 */
public class SeparateAudioFormatBean {
    /** 格式名称 */
    public String format;
    /** 是否选中 */
    public boolean isChecked;
    /**
     * 文件描述
     */
    public String describe;


    /**
     * describe stays null and isChecked false.
     */
    public SeparateAudioFormatBean(String format) {
        this.format = format;
    }
    public SeparateAudioFormatBean(String format, String describe) {
        this.format = format;
        this.describe = describe;
    }
    /**
     * Lets a caller mark the entry as selected when it is created.
     */
    public SeparateAudioFormatBean(String format, String describe,boolean isChecked) {
        this.format = format;
        this.describe = describe;
        this.isChecked = isChecked;
    }
}
