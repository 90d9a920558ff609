package com.tools.audioeditor.ui.widget.waveform;

/**
 * Posted on RxBus by StepManager whenever the undo/redo steps change.
 */
public class UpdateStepEvent {
}
