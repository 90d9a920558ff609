/*
 * Turns an audio file into per-frame peak levels for drawing a waveform. create runs ffmpeg to
 * write raw PCM to a temp file and reads it back 320 sample positions at a time. For each frame it
 * keeps the loudest channel-averaged sample, and it also derives the duration. The getters then
 * expose that result.
 */
package com.tools.audioeditor.cut;

import com.tools.audioeditor.utils.FFmpegUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 音频的波形数据：用ffmpeg解码成16kHz双声道PCM，每一帧取峰值
 */
public class SoundFile {
    private static final int SAMPLE_RATE = 16000;
    private static final int SAMPLES_PER_FRAME = 320;//每帧20ms

    private int[] mFrameGains;
    private int mDurationMs;

    private SoundFile() {
    }

    /**
     * Runs ffmpeg synchronously, so call it off the main thread. Returns null when decoding fails.
     */
    public static SoundFile create(String audioPath) throws IOException {
        // Not in the audio cache folders: the cut screen empties those while this runs.
        File pcm = File.createTempFile("wave_", ".pcm");
        try {
            // A non-zero ffmpeg return code yields null, and the finally block still removes the
            // temp file.
            if (RxFFmpegInvoke.getInstance().runFFmpegCmd(FFmpegUtils.audioToPcm(audioPath, pcm.getAbsolutePath())) != 0) {
                return null;
            }
            SoundFile soundFile = new SoundFile();
            // Four bytes per position, two 16-bit channels. One second at 16 kHz is 64,000 bytes,
            // which is 16,000 positions and 1,000 ms.
            long samples = pcm.length() / 4;
            // Rounds up so a short tail still gets a frame: 16,100 positions give 51 frames.
            int numFrames = (int) ((samples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME);
            soundFile.mFrameGains = new int[numFrames];
            soundFile.mDurationMs = (int) (samples * 1000 / SAMPLE_RATE);
            byte[] buffer = new byte[SAMPLES_PER_FRAME * 4];
            try (InputStream in = new BufferedInputStream(new FileInputStream(pcm))) {
                for (int frame = 0; frame < numFrames; frame++) {
                    int read = 0;
                    int n;
                    // Fills the buffer across short reads. At end of file, read stays below the
                    // buffer size, and the tail frame scans only those bytes.
                    while (read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0) {
                        read += n;
                    }
                    int peak = 0;
                    // s16le, left and right interleaved; the frame keeps the loudest mono sample.
                    for (int i = 0; i + 3 < read; i += 4) {
                        // Low byte masked, high byte shifted, then cast to short to keep the sign:
                        // bytes 0x00 and 0x80 give -32768.
                        int left = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                        int right = (short) ((buffer[i + 2] & 0xff) | (buffer[i + 3] << 8));
                        peak = Math.max(peak, Math.abs((left + right) / 2));
                    }
                    soundFile.mFrameGains[frame] = peak;
                }
            }
            return soundFile;
        } finally {
            // Runs on both the null return and the normal return.
            pcm.delete();
        }
    }

    public int getNumFrames() {
        return mFrameGains.length;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

    public int getDurationMs() {
        return mDurationMs;
    }
}
