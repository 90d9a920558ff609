// Stand-in for the RecordWav library's MsRecorder (not served by any registry): records android.media.AudioRecord into a WAV file on a background thread.
package com.maple.recorder.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class MsRecorder {

    private MsRecorder() {
    }

    public static Recorder wav(File file, AudioRecordConfig config, PullTransport pullTransport) {
        return new WavRecorder(file, config, pullTransport);
    }

    /**
     * 录音时先写 44 字节的空头部再写 PCM，停止时用文件长度写入真正的 WAV 头部
     */
    private static class WavRecorder implements Recorder {
        private final File file;
        private final AudioRecordConfig config;
        private final PullTransport transport;
        private Thread thread;

        WavRecorder(File file, AudioRecordConfig config, PullTransport transport) {
            this.file = file;
            this.config = config;
            this.transport = transport;
        }

        @Override
        public void startRecording() {
            transport.pull = true;
            thread = new Thread(this::record, "MsRecorder");
            thread.start();
        }

        @Override
        public void pauseRecording() {
            transport.paused = true;
        }

        @Override
        public void resumeRecording() {
            transport.paused = false;
        }

        @Override
        public void stopRecording() {
            transport.pull = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(0);
                raf.write(new WavHeader(config, raf.length()).toBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void record() {
            int channels = config.channelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            int bytesPerSample = config.audioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
            AudioRecord audioRecord = null;
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[WavHeader.LENGTH]);
                int bufferSize = AudioRecord.getMinBufferSize(config.sampleRateInHz(), config.channelConfig(), config.audioFormat());
                audioRecord = new AudioRecord(config.audioSource(), config.sampleRateInHz(), config.channelConfig(),
                        config.audioFormat(), bufferSize);
                audioRecord.startRecording();
                transport.start(audioRecord, bufferSize, config.sampleRateInHz() * channels * bytesPerSample, out);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (audioRecord != null) {
                    if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        audioRecord.stop();
                    }
                    audioRecord.release();
                }
            }
        }
    }
}
