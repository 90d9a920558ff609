package com.tools.audioeditor.utils;

import android.util.Log;

import com.lansosdk.videoeditor.LanSongFileUtil;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.base.lib.utils.LogerUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class FFmpegUtils {
    public static String[] segmentByTime(String inputFile, String time, String pathPrefix, String ext) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inputFile);
        cmdList.append("-c");
        cmdList.append("copy");
        cmdList.append("-segment_time");

        cmdList.append(time);
        cmdList.append("-f");
        cmdList.append("segment");
        cmdList.append(pathPrefix + "%d." + ext);
        return cmdList.build();
    }

    public static String[] segmentByCount(String inputFile, List<String> times, String pathPrefix, String ext) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inputFile);
        cmdList.append("-c");
        cmdList.append("copy");
        cmdList.append("-segment_times");
        cmdList.append(String.join(",", times));
        cmdList.append("-f");
        cmdList.append("segment");
        cmdList.append(pathPrefix + "%d." + ext);
        return cmdList.build();
    }

    public static String[] separationAudio(String input, String fl, String fr,
                                           String fc, String lfe, String bl, String br) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-filter_complex");
        cmdList.append("channelsplit=channel_layout=5.1[FL][FR][FC][LFE][BL][BR]");
        cmdList.append("-map");
        cmdList.append("[FL]");
        cmdList.append(fl);
        cmdList.append("-map");
        cmdList.append("[FR]");
        cmdList.append(fr);
        cmdList.append("-map");
        cmdList.append("[FC]");
        cmdList.append(fc);
        cmdList.append("-map");
        cmdList.append("[LFE]");
        cmdList.append(lfe);
        cmdList.append("-map");
        cmdList.append("[BL]");
        cmdList.append(bl);
        cmdList.append("-map");
        cmdList.append("[BR]");
        cmdList.append(br);
        return cmdList.build();
    }

    public static String[] mergeAudioAndVideo(String video, String audio, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(video);
        cmdList.append("-i");
        cmdList.append(audio);
        cmdList.append("-c:v");
        cmdList.append("copy");
        cmdList.append("-c:a");
        cmdList.append("aac");
        cmdList.append("-strict");
        cmdList.append("experimental");
        cmdList.append(output);
        return cmdList.build();
    }

    public static boolean executeExtractFrame(String videoPath, String spaceTime, String outPutPath) {
        boolean isSuccess = false;
        if (LanSongFileUtil.fileExist(videoPath)) {

            RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
            cmdList.add("-ss");
            cmdList.add(spaceTime);
            cmdList.add("-i");
            cmdList.add(videoPath);
            cmdList.add("-frames:v");
            cmdList.add("1");
            cmdList.add("-f");
            cmdList.add("image2");
            cmdList.add(outPutPath);

            int code = RxFFmpegInvoke.getInstance().runFFmpegCmd(cmdList.build());
            if (code == 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }


    public static boolean executeExtractFrame(String videoPath, float rate, int w, int h, String outPutPath) {
        boolean isSuccess = false;
        if (LanSongFileUtil.fileExist(videoPath)) {
            Log.d("zhjunliu", "interval============================" + rate + "w==========" + w + ", h==========" + h);

            RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
            cmdList.add("-i");
            cmdList.add(videoPath);
            cmdList.add("-vsync");
            cmdList.add("1");
            cmdList.add("-qscale:v");
            cmdList.add("2");
            cmdList.add("-r");
            cmdList.add(String.valueOf(rate));
            if (w > 0 && h > 0) {
                cmdList.add("-s");
                cmdList.add(String.format(Locale.getDefault(), "%dx%d", w, h));
            }
            cmdList.add("-f");
            cmdList.add("image2");
            cmdList.add("-y");
            cmdList.add(outPutPath);

            int code = RxFFmpegInvoke.getInstance().runFFmpegCmd(cmdList.build());
            if (code == 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    public static String[] blendAudio(String input,
                                      String blendFileInput,
                                      String output,
                                      int startSecond) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-itsoffset");
        cmdList.append("" + startSecond);
        cmdList.append("-i");
        cmdList.append(blendFileInput);
        cmdList.append("-filter_complex");
        cmdList.append("amix=inputs=2:duration=first:dropout_transition=4");
        cmdList.append("-async");
        cmdList.append("1");
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] audioFadeIn(String audioFileInput,
                                       String audioFileOutPut,
                                       int startTime,
                                       int duration) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(audioFileInput);
        cmdList.append("-filter_complex");
        cmdList.append("afade=t=in:st=" + startTime + ":d=" + duration);
        cmdList.append(audioFileOutPut);

        return cmdList.build();
    }

    public static String[] audioFadeOut(String audioFileInput,
                                        String audioFileOutPut,
                                        int startTime,
                                        int duration) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(audioFileInput);
        cmdList.append("-filter_complex");
        cmdList.append("afade=t=out:st=" + startTime + ":d=" + duration);
        cmdList.append(audioFileOutPut);

        return cmdList.build();
    }


    public static String[] pcmToAudio(String pcmFile, String audioFile) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-f");
        cmdList.append("s16be");
        cmdList.append("-ac");
        cmdList.append("2");
        cmdList.append("-ar");
        cmdList.append("16000");
        cmdList.append("-acodec");
        cmdList.append("pcm_s16le");
        cmdList.append("-i");
        cmdList.append(pcmFile);
        cmdList.append(audioFile);
        return cmdList.build();
    }

    public static String[] audioToPcm(String input, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-acodec");
        cmdList.append("pcm_s16le");
        cmdList.append("-f");
        cmdList.append("s16le");
        cmdList.append("-ac");
        cmdList.append("2");
        cmdList.append("-ar");
        cmdList.append("16000");
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] denoiseAudio(String input, String output, int level) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-af");
        cmdList.append("afftdn=nr=" + level);
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] getSpeed(String inputFile, double rate, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inputFile);
        if (rate > 2.0) {
            rate = 2.0;
        } else if (rate < 0.5) {
            rate = 0.5;
        }
        cmdList.append("-filter:a");
        cmdList.append("atempo=" + rate);
        cmdList.append("-vn");
        cmdList.append(output);
        return cmdList.build();

    }


    public static String[] getAddVolume(String inputFile, int level, String outPutFile) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inputFile);
        cmdList.append("-filter:a");
        cmdList.append("volume=" + level + "dB, alimiter=level=disabled:level_out=0dB:limit=0dB");
        cmdList.append(outPutFile);
        return cmdList.build();
    }

    public static String[] getMergeAudio(List<AudioBean> inputList, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();

        String complexStr = "";
        for (int i = 0; i < inputList.size(); i++) {
            AudioBean audioBean = inputList.get(i);

            cmdList.append("-i");
            cmdList.append(audioBean.filePath);

            complexStr += "[" + i + ":0]";
        }

        cmdList.append("-filter_complex");
        cmdList.append(complexStr + "concat=n=" + inputList.size() + ":v=0:a=1[a]");
        cmdList.append("-map");
        cmdList.append("[a]");
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] getMergeAudioCmd(List<File> inputList, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();

        String complexStr = "";
        for (int i = 0; i < inputList.size(); i++) {
            File file = inputList.get(i);

            cmdList.append("-i");
            cmdList.append(file.getAbsolutePath());

            complexStr += "[" + i + ":0]";
        }

        cmdList.append("-filter_complex");
        cmdList.append(complexStr + "concat=n=" + inputList.size() + ":v=0:a=1[a]");
        cmdList.append("-map");
        cmdList.append("[a]");
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] getBlendAudio(List<AudioBean> inputList, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();

        for (int i = 0; i < inputList.size(); i++) {
            AudioBean audioBean = inputList.get(i);
            cmdList.append("-i");
            cmdList.append(audioBean.filePath);
        }
        cmdList.append("-filter_complex");
        cmdList.append("amix=inputs=" + inputList.size() + ":duration=first:dropout_transition=" + inputList.size());
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] getConvertAudio(String audioFileInput,
                                           String sample_rate,
                                           String bit_rate,
                                           String audioFileOutPut,
                                           int soundChannelTemp) {
        LogerUtils.d("sampleRate==================" + sample_rate + "，" +
                " bitrate====================" + bit_rate + "，" +
                " soundChannel===========" + soundChannelTemp);

        String disFormat = audioFileOutPut.substring(audioFileOutPut.lastIndexOf(".") + 1);

        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();

        cmdList.append("-i");
        cmdList.append(audioFileInput);
        cmdList.append("-vn");
        cmdList.append("-ar");
        cmdList.append(sample_rate);

        if (soundChannelTemp != 0) {
            cmdList.append("-ac");
            cmdList.append(String.valueOf(soundChannelTemp));
        }

        cmdList.append("-ab");
        cmdList.append(bit_rate + "k");
        cmdList.append(audioFileOutPut);

        return cmdList.build();
    }


    public static String[] getMp3FromVideo(String input, String startTime, String endTime, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-ss");
        cmdList.append(startTime);
        cmdList.append("-to");
        cmdList.append(endTime);
        cmdList.append("-q:a");
        cmdList.append("0");
        cmdList.append("-map");
        cmdList.append("a");
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] getAudioFromVideo(String input, String output) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(input);
        cmdList.append("-vn");
        cmdList.append(output);
        return cmdList.build();
    }

    public static String[] interceptAudio(String audioFileIntput, String startPosition, String duration, String audioFileOutput) {



        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-ss");
        cmdList.append(startPosition);
        cmdList.append("-to");
        cmdList.append(duration);
        cmdList.append("-i");
        cmdList.append(audioFileIntput);

        cmdList.append("-c");
        cmdList.append("copy");
        cmdList.append(audioFileOutput);

        return cmdList.build();
    }

    public static String[] interceptMp3FromVideo(String inputFileOrAudioFile, String timeStart, String timeEnd, String outPutFile) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inputFileOrAudioFile);
        cmdList.append("-vn");
        cmdList.append("-acodec");
        cmdList.append("copy");
        cmdList.append("-ss");
        cmdList.append(timeStart);
        cmdList.append("-to");
        cmdList.append(timeEnd);
        cmdList.append(outPutFile);
        return cmdList.build();
    }


}
