// Stand-in for the RecordWav library's PullTransport (not served by any registry): pulls PCM chunks from the AudioRecord into the file; listeners are called on the main thread.
package com.maple.recorder.recording;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class PullTransport {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    volatile boolean pull;
    volatile boolean paused;//暂停时读到的数据不写入
    OnAudioChunkPulledListener onAudioChunkPulledListener;

    /**
     * 在录音线程中循环读取，直到 pull 为 false
     */
    void start(AudioRecord audioRecord, int bufferSize, int bytesPerSecond, OutputStream out) throws IOException {
        byte[] buffer = new byte[bufferSize];
        while (pull) {
            int read = audioRecord.read(buffer, 0, bufferSize);
            if (read > 0 && !paused) {
                transmit(new AudioChunk(Arrays.copyOf(buffer, read)), read * 1000L / bytesPerSecond, out);
            }
        }
    }

    abstract void transmit(AudioChunk chunk, long chunkMillis, OutputStream out) throws IOException;

    void postChunk(AudioChunk chunk) {
        OnAudioChunkPulledListener listener = onAudioChunkPulledListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onAudioChunkPulled(chunk));
        }
    }

    public static class Default extends PullTransport {

        public Default setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            onAudioChunkPulledListener = listener;
            return this;
        }

        @Override
        void transmit(AudioChunk chunk, long chunkMillis, OutputStream out) throws IOException {
            out.write(chunk.toBytes());
            postChunk(chunk);
        }
    }

    /**
     * 静音超过 KEEP_SILENCE_MILLIS 的部分不写入，声音恢复时回调 onSilence(静音时长, 丢弃时长)，单位毫秒
     */
    public static class Noise extends PullTransport {
        private static final int SILENCE_AMPLITUDE = 1000;
        private static final long KEEP_SILENCE_MILLIS = 1000;
        private OnSilenceListener onSilenceListener;
        private long silenceMillis;
        private long discardMillis;

        public Noise setOnAudioChunkPulledListener(OnAudioChunkPulledListener listener) {
            onAudioChunkPulledListener = listener;
            return this;
        }

        public Noise setOnSilenceListener(OnSilenceListener listener) {
            onSilenceListener = listener;
            return this;
        }

        @Override
        void transmit(AudioChunk chunk, long chunkMillis, OutputStream out) throws IOException {
            postChunk(chunk);
            if (chunk.maxAmplitude() < SILENCE_AMPLITUDE) {
                silenceMillis += chunkMillis;
                if (silenceMillis > KEEP_SILENCE_MILLIS) {
                    discardMillis += chunkMillis;
                    return;
                }
            } else {
                OnSilenceListener listener = onSilenceListener;
                if (discardMillis > 0 && listener != null) {
                    long silence = silenceMillis;
                    long discard = discardMillis;
                    mainHandler.post(() -> listener.onSilence(silence, discard));
                }
                silenceMillis = 0;
                discardMillis = 0;
            }
            out.write(chunk.toBytes());
        }
    }

    public interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    public interface OnSilenceListener {
        void onSilence(long silenceTime, long discardTime);
    }
}
