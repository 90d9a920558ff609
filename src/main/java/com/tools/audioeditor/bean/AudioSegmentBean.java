/*
 * Plain holder pairing a start and an end time, both floats, for one segment.
 */
package com.tools.audioeditor.bean;

/**
 * 一段要裁剪的音频，起止时间单位为秒
 */
public class AudioSegmentBean {
    public float start;
    public float end;

    public AudioSegmentBean(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
