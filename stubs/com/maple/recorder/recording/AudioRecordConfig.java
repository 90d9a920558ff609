// Stand-in for the RecordWav library's AudioRecordConfig (not served by any registry): the AudioRecord parameters of a recording.
package com.maple.recorder.recording;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public interface AudioRecordConfig {

    int audioSource();

    int sampleRateInHz();

    int channelConfig();

    int audioFormat();

    /**
     * 麦克风，44100 Hz，单声道，16 位 PCM
     */
    class Default implements AudioRecordConfig {

        @Override
        public int audioSource() {
            return MediaRecorder.AudioSource.MIC;
        }

        @Override
        public int sampleRateInHz() {
            return 44100;
        }

        @Override
        public int channelConfig() {
            return AudioFormat.CHANNEL_IN_MONO;
        }

        @Override
        public int audioFormat() {
            return AudioFormat.ENCODING_PCM_16BIT;
        }
    }
}
