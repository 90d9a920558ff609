/*
 * Event payload pairing a key string with the nextStep flag; both fields are public and mutable.
 */
package com.tools.audioeditor.bean;

/**
 * 华为音频SDK的key，nextStep为true时收到事件的页面继续执行下一步
 */
public class HuaWieKeyBean {
    public String key;
    public boolean nextStep;

    public HuaWieKeyBean(String key, boolean nextStep) {
        this.key = key;
        this.nextStep = nextStep;
    }
}
