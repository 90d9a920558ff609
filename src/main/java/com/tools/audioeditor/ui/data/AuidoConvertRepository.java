/*
 * Converts a list of audio files one after another with FFmpeg, to the given format, sample rate,
 * bitrate and channel count. convertAudio copies the caller's list; convertAudioList takes the
 * first file, picks an unused output name and runs the command. The finish or error callback of
 * that run calls convertAudio again with the files that remain. Progress is posted through
 * postData under "convert_audio".
 */
package com.tools.audioeditor.ui.data;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ConvertAudioEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuidoConvertRepository extends AbsRepository {


    /**
     * Each call works on a new ArrayList, so the caller's list is never shortened; every chained
     * call copies the remaining list again.
     */
    public void convertAudio(List<AudioBean> audioList, String type, String sampleRate, String bitrate, int soundChannel) {
       convertAudioList(new ArrayList<>(audioList), type, sampleRate, bitrate, soundChannel);
    }

    /**
     * Consumes audioList: the first entry is removed before its conversion starts, so when a
     * callback runs the list holds only files still waiting.
     */
    public void convertAudioList(List<AudioBean> audioList, String type, String sampleRate, String bitrate, int soundChannel) {

        // An empty list ends the chain silently, with no event and no RxBus message.
        if (audioList.isEmpty()) {
            return;
        }

        AudioBean bean = audioList.get(0);
        audioList.remove(bean);

        // The target is built from the app audio folder, the convert_format string as a prefix,
        // the source name without its extension, and the new type.
        String defaultPath = SDCardUtils.getAduioPath() + "/" + AppApplication.getInstance().getString(R.string.convert_format) + FileUtils.getFileNameWithoutSuffix(bean.filePath) + "." + type;
        File file = new File(defaultPath);
        // If that file exists, "(1)" goes before the extension, as in "<prefix>song(1).mp3", then
        // "(2)" and so on, up to the first name not taken.
        for (int i = 1; file.exists(); i++) {
            file = new File(SDCardUtils.getAduioPath() + "/" + AppApplication.getInstance().getString(R.string.convert_format) + FileUtils.getFileNameWithoutSuffix(bean.filePath) + "(" + i + ")." + type);
        }
        String outPath = file.getPath();

        LogerUtils.d("音频转换===================format" + type + "，sampleRate====" + sampleRate + ", bitrate====" + bitrate);
        String[] cmd = FFmpegUtils.getConvertAudio(bean.filePath, sampleRate, bitrate, outPath, soundChannel);
        // A new event is made for each file, so each file's progress carries its own path, name
        // and bean.
        ConvertAudioEvent event = new ConvertAudioEvent();
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    // The list was shortened when this file started, so an empty list here means
                    // this was the last file. For files A, B and C, only C's finish posts the
                    // finished event, while A and B each start the next file instead.
                    if (audioList.isEmpty()) {
                        LogerUtils.d("音频转换出错=============================已全部提取完成");
                        ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.separate_finish));

                        event.isFinish = true;
                        event.total = 100;
                        event.current = 100;
                        event.percent = 100;
                        event.filePath = outPath;
                        event.fileName = bean.fileName;
                        event.audioBean = bean;
                        postData("convert_audio", event);
                    } else {
                        convertAudio(audioList, type, sampleRate, bitrate, soundChannel);
                    }
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    event.filePath = outPath;
                    event.fileName = bean.fileName;
                    event.audioBean = bean;
                    postData("convert_audio", event);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String message) {
                    LogerUtils.d("音频转换出错==========================" + bean.fileName);
                    ToastUtils.showShort(AppApplication.getInstance(), bean.fileName + StringUtils.getString(R.string.convert_error));
                    // A failed file still posts "get_audio_list" on RxBus. The chain then goes on
                    // with the next file, or, if none is left, a ConvertAudioEvent built with true
                    // is posted.
                    RxBus.getDefault().post("get_audio_list");
                    if (!audioList.isEmpty()) {
                        convertAudio(audioList, type, sampleRate, bitrate, soundChannel);
                    } else {
                        RxBus.getDefault().post(new ConvertAudioEvent(true));
                    }
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
            RxBus.getDefault().post("get_audio_list");
            LogerUtils.d("音频转换出错==========================" + bean.fileName);
            ToastUtils.showShort(AppApplication.getInstance(), bean.fileName + StringUtils.getString(R.string.convert_error));
            if (!audioList.isEmpty()) {
                convertAudio(audioList, type, sampleRate, bitrate, soundChannel);
            } else {
                RxBus.getDefault().post(new ConvertAudioEvent(true));
            }
        }

    }

}
