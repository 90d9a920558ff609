/*
 * Event holding one success flag, which the constructor sets.
 */
package com.tools.audioeditor.event;

public class PayResultEvent {
    public boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }
}
