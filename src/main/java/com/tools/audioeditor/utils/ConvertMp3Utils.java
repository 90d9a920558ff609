/*
 * Probes audio files with Android media APIs and adds FFmpeg-cancel and naming helpers. Duration
 * comes from MediaPlayer and falls back to a size-and-bitrate estimate from
 * MediaMetadataRetriever. Channel count comes from MediaExtractor, and audio presence comes from
 * the has-audio metadata key. Each probe creates its own player, extractor or retriever and
 * releases it in finally, and a failure ends in 0 or false rather than an exception.
 */
package com.tools.audioeditor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tools.base.lib.utils.LogerUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertMp3Utils {


    /**
     * Returns the channel count of the first audio track, or 0 when there is none or the source
     * cannot be read.
     */
    public static int getSoundChannel(String filePath) {
        MediaExtractor mediaExtractor = null;
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(filePath);
            // Tracks are checked in order and the first whose MIME type starts with "audio/" wins;
            // a track with no MIME string throws, which ends in 0.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally so the extractor is freed on every path, including the early
            // return.
            if (mediaExtractor != null) {
                try {
                    mediaExtractor.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static String getAudioDuration(String filePath) {
        // Formats the millisecond duration as minutes, seconds and tenths; for example, 62500 ms
        // gives "01:02.5".
        long duration = getAudioDurationForMediaPlayer(filePath);
        return DurationUtils.stringForTime(duration);
    }

    /**
     * 使用mediaplayer 获取音频时长
     *
     * @param audioPath
     * @return
     */
    public static long getAudioDurationForMediaPlayer(String audioPath) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(audioPath);
            // prepare runs synchronously, so the calling thread blocks until the source is parsed.
            mp.prepare();
            return mp.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or prepare falls back to the bitrate estimate, and finally still
            // releases the player after that value is computed.
            return getAudioDurationForMs(audioPath);
        } finally {
            if (mp != null) {
                mp.release();
            }
        }
    }

    private static long getAudioDurationForMs(String audioPath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(audioPath);
            long bitRate = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            File file = new File(audioPath);
            long length = file.length();
            // Bits divided by bits per second, in ms. For example, 1,000,000 bytes at 128000 bps
            // gives 8000000000 / 128000 = 62500 ms. A missing or zero bitrate throws and ends at 0.
            return 8 * length * 1000 / bitRate;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return 0;

    }

    public static boolean hasAudio(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            String hasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            LogerUtils.d("has audio==========================" + hasAudio);
            // Only the exact value "yes" counts; a null value, any other value or a failure gives
            // false.
            if (TextUtils.equals(hasAudio, "yes")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 取消抽取音频
     */
    public static void cancelSeparateAudio() {
        // Acts on the shared RxFFmpegInvoke instance rather than on a handle for a single task.
        RxFFmpegInvoke.getInstance().exit();
    }


    /**
     * 获取mp3文件名
     *
     * @param mix
     * @return
     */
    public static String getMp3Name(String mix) {
        // The name is a fixed prefix plus the 14-digit timestamp from getStrDate, so names made
        // within the same second are equal; if getStrDate returns null, the suffix reads "null".
        return "\u63d0\u53d6_" + getStrDate(System.currentTimeMillis());
    }

    public static String getStrDate(long time) {
        String str;
        try {
            // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe,
            // unshared; it uses the default locale and time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date nowDate = new Date(time);
            str = formatter.format(nowDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

}
