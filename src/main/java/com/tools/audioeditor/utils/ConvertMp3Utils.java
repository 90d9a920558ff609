package com.tools.audioeditor.utils;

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
     * Returns the METADATA_KEY_NUM_TRACKS value, or 0 when it is missing or unparsable or the
     * source cannot be read.
     */
    public static int getSoundChannel(String filePath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(filePath);
            String result = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS);
            if (!TextUtils.isEmpty(result)) {
                int channel = Integer.parseInt(result);
                return channel;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed on every path, including the early
            // return.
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

    public static String getAudioDuration(String filePath) {
        long duration = getAudioDuratioRorMediaPlayer(filePath);
        // Formatted by stringForTime, e.g. 61234 ms gives 01:01.2.
        String timeStr = DurationUtils.stringForTime(duration);
        return timeStr;
    }

    /**
     * 使用mediaplayer 获取音频时长
     *
     * @param audioPath
     * @return
     */
    public static long getAudioDuratioRorMediaPlayer(String audioPath) {
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            mp.setDataSource(audioPath);
            mp.prepare();
            int duration = mp.getDuration();
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            // If MediaPlayer cannot prepare the file, the duration is estimated from bitrate
            // instead; finally still releases the player.
            return getAudioDurationRorMs(audioPath);
        } finally {
            if (mp != null) {
                mp.release();
            }
        }
    }

    private static long getAudioDurationRorMs(String audioPath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(audioPath);
            long bitRate = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            File file = new File(audioPath);
            long length = file.length();
            // Bits divided by bits per second, in ms. For example, 1,000,000 bytes at 128000 bps
            // gives 8000000 / 128000 = 62 by integer division, so 62000 ms, and the half second is
            // lost. A missing or zero bitrate throws and ends at 0.
            long duration = 8 * length / bitRate * 1000;
            return duration;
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
            // Only the exact value "yes" counts; missing metadata or any error gives false.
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
        // Calls exit on the shared RxFFmpegInvoke instance to stop the extraction in progress.
        RxFFmpegInvoke.getInstance().exit();
    }


    /**
     * 获取mp3文件名
     *
     * @param mix
     * @return
     */
    public static String getMp3Name(String mix) {
        // The argument is not used: the name is a fixed prefix plus the current time to the
        // second, so two calls within one second give the same name.
        return "\u63d0\u53d6_" + getStrDate(System.currentTimeMillis());
    }

    public static String getStrDate(long time) {
        String str;
        try {
            // 14 digits to the second in the default time zone; returns null if formatting fails.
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
