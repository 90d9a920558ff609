/*
 * Runs one FFmpeg command built from the input path and six mp3 output paths, 1.mp3 to 6.mp3, in
 * the app's temporary audio folder. A wait dialog is shown over the given activity while the
 * command runs. Progress is only logged, and on finish every file found in that folder is logged
 * by name. Finish, error, cancel and a failure to start each close the dialog; finish, error and
 * cancel also show a toast.
 */
package com.tools.audioeditor.ui.data;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.utils.FFmpegUtils;
import com.tools.audioeditor.utils.StringUtils;
import com.tools.base.lib.base.AbsRepository;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;

public class AuidoBackgroundRepository extends AbsRepository {

    public void separationAudio(AppCompatActivity context, String inPath) {
        FFmpegProgressEvent event = new FFmpegProgressEvent();

        // All six outputs share the folder from SDCardUtils.getAudioTempPath, and that folder is
        // read again on finish to list the results.
        String outDir = SDCardUtils.getAudioTempPath();
        String outPath1 = outDir + "/1.mp3";
        String outPath2 = outDir + "/2.mp3";
        String outPath3 = outDir + "/3.mp3";
        String outPath4 = outDir + "/4.mp3";
        String outPath5 = outDir + "/5.mp3";
        String outPath6 = outDir + "/6.mp3";
        String[] cmd = FFmpegUtils.separationAudio(inPath, outPath1, outPath2, outPath3, outPath4, outPath5, outPath6);
        try {
            // The dialog is shown before the command runs, and each terminal callback dismisses
            // it, as does a failure to start the command.
            WaitDialog.show(context, R.string.audio_background_wait_message);
            RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
                @Override
                public void onFinish() {
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_complete));

                    event.isFinish = true;
                    event.total = 100;
                    event.current = 100;
                    event.percent = 100;
                    WaitDialog.dismiss();

                    // The folder is listed afresh, so the log shows every file in it, including
                    // any that this run did not write.
                    String voiceDir = SDCardUtils.getAudioTempPath() ;
                    File file = new File(voiceDir);
                    File[] files = file.listFiles();
                    for (File item : files) {
                        LogerUtils.d("fileName=============================" + item.getName());
                    }
                }

                @Override
                public void onProgress(int progress, long progressTime) {
                    // Progress fills the event fields and is otherwise only written to the log
                    // with a percent sign.
                    event.isFinish = false;
                    event.total = 100;
                    event.current = progress;
                    event.percent = progress;
                    LogerUtils.d("onProgress=============separationAudio================" + progress + "%");
                }

                @Override
                public void onCancel() {
                    // Cancellation closes the dialog before showing the toast.
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), R.string.canceled);
                }

                @Override
                public void onError(String message) {
                    // An FFmpeg error closes the dialog and shows a toast.
                    WaitDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.add_volume_error));
                }
            });
        } catch (Exception e) {
            // A failure while showing the dialog or starting the command is logged, and the dialog
            // is dismissed.
            e.printStackTrace();
            LogerUtils.d("Exception=============separationAudio================");
            WaitDialog.dismiss();
        } catch (Error e) {
            e.printStackTrace();
            LogerUtils.d("Error=================separationAudio============");
            WaitDialog.dismiss();
        }
    }
}
