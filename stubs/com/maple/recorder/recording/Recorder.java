// Stand-in for the RecordWav library's Recorder (not served by any registry): controls one recording.
package com.maple.recorder.recording;

public interface Recorder {

    void startRecording();

    void pauseRecording();

    void resumeRecording();

    void stopRecording();
}
