package com.tools.audioeditor.ui.widget.waveform;

/**
 * Playback events of PlayAudioHelper, delivered on the main thread. Times are positions on the edited timeline, in ms.
 */
public interface OnAudioPlayListener {
    void onPlayProgress(long currentTimeLine);

    void onPlayStopped();

    void onPlayFinished();

    void onPlayFailed();
}
