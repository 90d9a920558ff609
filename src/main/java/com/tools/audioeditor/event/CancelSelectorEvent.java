/*
 * Event holding one cancel flag, which the constructor sets.
 */
package com.tools.audioeditor.event;

/**
 * 退出多选编辑
 */
public class CancelSelectorEvent {
    public boolean cancel;

    public CancelSelectorEvent(boolean cancel) {
        this.cancel = cancel;
    }
}
