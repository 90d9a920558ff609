/*
 * Backs the cut screen in three steps. It decodes a file into a SoundFile for the waveform,
 * deletes marked time ranges with one FFmpeg filter graph, and copies the result to a chosen path.
 * Work runs on the io scheduler or inside FFmpeg, and answers come back either on RxBus or through
 * postData. The screen therefore waits for a SoundFile, an AudioCutCompleteEvent or a
 * CutAudioEvent under "cut_audio_progress". The shared WaitDialog is dismissed here on every load
 * outcome and on cut failure or cancel.
 */
package com.tools.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioSegmentBean;
import com.tools.audioeditor.cut.SoundFile;
import com.tools.audioeditor.event.AudioCutCompleteEvent;
import com.tools.audioeditor.event.CutAudioEvent;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AuidoCutRepository extends AbsRepository {

    /**
     * Decodes the waveform off the main thread and posts the SoundFile on RxBus.
     */
    public void loadSoundFile(AppCompatActivity activity, String audioPath) {
        WaitDialog.show(activity, R.string.loading_audio);
        // The subscription is handed to addDisposable; decoding runs on the io scheduler and the
        // result is delivered on the main thread.
        addDisposable(Observable.fromCallable(() -> SoundFile.create(audioPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(soundFile -> {
                    WaitDialog.dismiss();
                    RxBus.getDefault().post(soundFile);
                }, throwable -> {
                    throwable.printStackTrace();
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.get_audio_fail);
                }));
    }

    /**
     * 删除选中的片段（单位秒），其余部分按顺序拼接成新文件，新文件通过 AudioCutCompleteEvent 发出。
     */
    public void deleteSegments(String inPath, List<AudioSegmentBean> segmentList, int totalSecond) {
        // Sorting a copy leaves the caller's list order unchanged and lets the gap scan below walk
        // the segments by start time.
        List<AudioSegmentBean> segments = new ArrayList<>(segmentList);
        Collections.sort(segments, (a, b) -> Float.compare(a.start, b.start));
        // Kept ranges are the gaps between the deleted segments; an end of -1 means "to the end".
        List<float[]> keeps = new ArrayList<>();
        float from = 0;
        for (AudioSegmentBean segment : segments) {
            if (segment.start > from) {
                keeps.add(new float[]{from, segment.start});
            }
            // Taking the max merges overlapping or nested segments. Example with totalSecond 60
            // and segments 10–20, 15–25, 40–50: the keeps become 0–10, 25–40 and 50 to the end.
            from = Math.max(from, segment.end);
        }
        if (from < totalSecond) {
            keeps.add(new float[]{from, -1});
        }
        // Nothing is left when the segments cover the whole track, for example one segment 0–60 of
        // a 60-second file, so no command runs.
        if (keeps.isEmpty()) {
            WaitDialog.dismiss();
            ToastUtils.showShort(AppApplication.getInstance(), R.string.cut_error);
            return;
        }
        // The output goes to the audio temp directory under a timestamped name and keeps the
        // input's suffix.
        String outPath = SDCardUtils.getAudioTempPath() + "/cut_" + System.currentTimeMillis() + FileUtils.getFileSuffix(inPath);
        StringBuilder filter = new StringBuilder();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < keeps.size(); i++) {
            float[] keep = keeps.get(i);
            // Locale.US forces a dot as the decimal separator, which FFmpeg expects; 2.5 seconds
            // becomes 2.500.
            filter.append("[0:a]atrim=start=").append(String.format(Locale.US, "%.3f", keep[0]));
            if (keep[1] >= 0) {
                filter.append(":end=").append(String.format(Locale.US, "%.3f", keep[1]));
            }
            // asetpts restarts each piece's timestamps at zero so concat can join them back to
            // back; the pieces are labelled a0, a1 and so on.
            filter.append(",asetpts=PTS-STARTPTS[a").append(i).append("];");
            labels.append("[a").append(i).append("]");
        }
        // For the three keeps in the example, the graph ends with
        // [a0][a1][a2]concat=n=3:v=0:a=1[a], and -map selects that [a] output.
        filter.append(labels).append("concat=n=").append(keeps.size()).append(":v=0:a=1[a]");
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");
        cmdList.append(inPath);
        cmdList.append("-filter_complex");
        cmdList.append(filter.toString());
        cmdList.append("-map");
        cmdList.append("[a]");
        cmdList.append(outPath);
        try {
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmdList.build()).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    RxBus.getDefault().post(new AudioCutCompleteEvent(outPath));
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                }

                @Override
                public void onCancel() {
                    WaitDialog.dismiss();
                }

                @Override
                public void onError(String message) {
                    LogerUtils.d("deleteSegments error=============" + message);
                    RxFFmpegInvoke.getInstance().exit();
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.cut_error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            WaitDialog.dismiss();
        }
    }

    /**
     * Copies the current file to outPath and posts the finished CutAudioEvent under "cut_audio_progress".
     */
    public void saveFile(String srcPath, String outPath) {
        // The fully qualified base-lib FileUtils is used because the imported FileUtils is the
        // app's own class. Whatever copyFileTo returns becomes the event's path; in RxJava 2 a
        // null return from the callable goes to the error branch.
        addDisposable(Observable.fromCallable(() -> com.tools.base.lib.utils.FileUtils.copyFileTo(srcPath, outPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> postData("cut_audio_progress", new CutAudioEvent(true, path)), throwable -> {
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.save_error);
                }));
    }
}
