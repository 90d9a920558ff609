/*
 * Event with no fields; its arrival alone is the signal.
 */
package com.tools.audioeditor.event;

public class LocalAudioEvent {

    public LocalAudioEvent() {
    }
}
