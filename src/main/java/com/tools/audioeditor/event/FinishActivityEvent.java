/*
 * Carries no data; posting an instance is the whole signal.
 */
package com.tools.audioeditor.event;

/**
 * 关闭选择音频页面
 */
public class FinishActivityEvent {

    public FinishActivityEvent() {
    }
}
