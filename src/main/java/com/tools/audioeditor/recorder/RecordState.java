/*
 * The recorder lifecycle states. RecorderService checks for PAUSE to choose its notification text.
 */
package com.tools.audioeditor.recorder;

/**
 * 录音状态
 */
public enum RecordState {
    IDLE,
    RECORDING,
    PAUSE,
    STOP
}
