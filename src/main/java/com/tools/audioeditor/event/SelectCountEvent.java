/*
 * An empty marker event with no payload, so receiving it is the whole message.
 */
package com.tools.audioeditor.event;

/**
 * 选中数量变化，收到后重新统计
 */
public class SelectCountEvent {

    public SelectCountEvent() {
    }
}
