// Stand-in for the RecordWav library's WavHeader (not served by any registry): the 44-byte RIFF/WAVE header of a PCM file.
package com.maple.recorder.recording;

import android.media.AudioFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WavHeader {
    public static final int LENGTH = 44;

    private final AudioRecordConfig config;
    private final long totalLength;//整个文件的长度，含头部

    public WavHeader(AudioRecordConfig config, long totalLength) {
        this.config = config;
        this.totalLength = totalLength;
    }

    public byte[] toBytes() {
        int channels = config.channelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bits = config.audioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        int sampleRate = config.sampleRateInHz();
        ByteBuffer buffer = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt((int) (totalLength - 8));
        buffer.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        buffer.put("fmt ".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(16);
        buffer.putShort((short) 1);//PCM
        buffer.putShort((short) channels);
        buffer.putInt(sampleRate);
        buffer.putInt(sampleRate * channels * bits / 8);
        buffer.putShort((short) (channels * bits / 8));
        buffer.putShort((short) bits);
        buffer.put("data".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt((int) (totalLength - LENGTH));
        return buffer.array();
    }
}
