/*
 * Callback for recorder state transitions, with errors reported as a plain message string.
 */
package com.tools.audioeditor.recorder;

public interface RecordStateListener {

    void onStateChange(RecordState state);

    void onError(String errorMsg);
}
