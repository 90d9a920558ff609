// Stand-in for the RecordWav library's AudioChunk (not served by any registry): one block of 16-bit little-endian PCM read from the microphone.
package com.maple.recorder.recording;

public class AudioChunk {
    private final byte[] bytes;

    public AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }

    /**
     * 块内采样的最大绝对值（0 - 32768）
     */
    public double maxAmplitude() {
        int max = 0;
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            int sample = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }
}
