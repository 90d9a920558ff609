/*
 * Extracts audio tracks from videos with FFmpeg through RxFFmpegInvoke and reports progress with
 * postData under the key "separate_audio_progress". separateAudioList copies the selection and
 * hands it to the private separateAudio. That method handles one video at a time and starts the
 * next only from the previous run's FFmpeg callback, so runs never overlap. The public
 * four-argument separateAudio handles a single file, either whole or a time range. Each run keeps
 * one SeparateAudioEvent that is changed and posted again on every progress update.
 */
package com.tools.audioeditor.ui.data;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.SeparateAudioEvent;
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

public class SeparateAudioRepository extends AbsRepository {



    public SeparateAudioRepository() {
        super();
    }

    /**
     * The list is copied because separateAudio removes items as it goes; without the copy, the
     * caller's list would be emptied.
     */
    public void separateAudioList(List<LocalMedia> videoInfos, String outFormat) {
        separateAudio(new ArrayList<>(videoInfos),outFormat);
    }


    /**
     * Each call takes one video off the head of the list, and the next call happens only from
     * onFinish or onError, so an empty list ends the chain. The output file is named after the
     * source file without its suffix, plus "." and outFormat, in the SDCardUtils.getAduioPath()
     * directory.
     */
    private void separateAudio(List<LocalMedia> videos, String outFormat) {
        if(!videos.isEmpty()){
            final LocalMedia videoInfo = videos.get(0);
            // The video is removed before its run starts, so onFinish can test videos.isEmpty() to
            // tell whether this was the last one.
            videos.remove(videoInfo);
            String filePath = SDCardUtils.getAduioPath()+"/"+ FileUtils.getFileNameWithoutSuffix(videoInfo.getRealPath())+"."+outFormat;
            File outFile = new File(filePath);
            // On a name clash, "clip.mp3" becomes "clip(1).mp3", then "clip(2).mp3" and so on, up to
            // the first name not taken.
            for (int i = 1; outFile.exists(); i++) {
                outFile = new File(SDCardUtils.getAduioPath()+"/"+ FileUtils.getFileNameWithoutSuffix(videoInfo.getRealPath())+"("+i+")."+outFormat);
            }
            final String outPath = outFile.getPath();
            String[] cmd = FFmpegUtils.getAudioFromVideo(videoInfo.getRealPath(), outPath);
            // One event object per video is reused for all of its progress posts and its final
            // post, so a listener that keeps a reference sees its fields change.
            SeparateAudioEvent event = new SeparateAudioEvent();
            try {
                RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // Only the last video's finish posts a completion event and a toast;
                        // earlier finishes just start the next extraction. A listener therefore
                        // sees isFinish true once per batch, carrying the last video's output
                        // path.
                        if(videos.isEmpty()){
                            LogerUtils.d("音频提取============================="+"已全部提取完成");
                            ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.separate_finish));
                            event.isFinish = true;
                            event.total = 100;
                            event.current = 100;
                            event.percent = 100;
                            event.fielPath = outPath;
                            event.videoInfo = videoInfo;
                            postData("separate_audio_progress",event);
                        }else {
                            separateAudio(videos,outFormat);
                        }
                    }

                    @Override
                    public void onProgress(int current, long total) {
                        // total is fixed at 100 and percent copies current, so the progress value
                        // from RxFFmpeg is treated as a percentage.
                        event.isFinish = false;
                        event.total = 100;
                        event.current = current;
                        event.percent = current;
                        event.fielPath = outPath;
                        event.videoInfo = videoInfo;
                        postData("separate_audio_progress",event);
                    }

                    @Override
                    public void onError(String s) {
                        // A failed video does not stop the batch: the next one starts, then the
                        // "get_audio_list" string is posted on RxBus and a toast names the failed
                        // file. If the failing video was the last, no isFinish event follows.
                        if(!videos.isEmpty()){
                            separateAudio(videos,outFormat);
                        }
                        RxBus.getDefault().post("get_audio_list");
                        LogerUtils.d("提取出错=========================="+videoInfo.getFileName());
                        ToastUtils.showShort(AppApplication.getInstance(),videoInfo.getFileName()+StringUtils.getString(R.string.separate_error));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } catch (Exception e) {
                // Exceptions and Errors thrown while starting the command are only logged. The
                // chain then stops there, since the next video starts only from the FFmpeg
                // callbacks.
                e.printStackTrace();
                LogerUtils.d("音频提取=========="+"Exception===================");
            } catch (Error e) {
                e.printStackTrace();
                LogerUtils.d("音频提取============="+"Error================Error");
            }

        }
    }

    /**
     * When both startTime and endTime are empty, the whole track is extracted. Otherwise
     * getMp3FromVideo extracts a segment, even if only one of the two is set.
     */
    public void separateAudio(String srcPath, final String outPath, String startTime, String endTime) {
        String[] cmd;
        // Progress and finish go out under the same key and with the same event fields as the
        // batch path. videoInfo stays unset because no LocalMedia is involved here. An error only
        // shows a toast and posts no event.
        final SeparateAudioEvent event = new SeparateAudioEvent();
        if(TextUtils.isEmpty(startTime)&&TextUtils.isEmpty(endTime)){
            cmd = FFmpegUtils.getAudioFromVideo(srcPath,outPath);
            LogerUtils.d("音频提取============================="+"全部音频");
        }else {
             cmd = FFmpegUtils.getMp3FromVideo(srcPath,startTime,endTime,outPath);
            LogerUtils.d("音频提取============================="+"提取部分");
        }
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.separate_finish));
                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    event.fielPath = outPath;
                    postData("separate_audio_progress",event);
                }

                @Override
                public void onProgress(int current, long total) {
                    // As in the batch path, current is used as the percentage and total is fixed
                    // at 100; the event object is shared by every progress post and the final one.
                    event.isFinish = false;
                    event.total = 100;
                    event.current = current;
                    event.percent = current;
                    event.fielPath = outPath;
                    postData("separate_audio_progress",event);
                }

                @Override
                public void onError(String s) {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.separate_error));
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            // Failures while starting the command are only logged; no event or toast reaches
            // listeners in that case.
            e.printStackTrace();
            LogerUtils.d("Exception=============================");
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=============================");
        }

    }

}
