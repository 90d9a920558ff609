/*
 * Records microphone audio into timestamped WAV files through MsRecorder and tracks elapsed time
 * across pauses. start makes a new path and recorder and begins an RxJava interval; pause and stop
 * end it through stopTime, which adds the segment to the running total, and resume starts a fresh
 * interval. Each tick posts the total milliseconds as a RecorderTime on RxBus, and each pulled
 * audio chunk goes to the data listener as bytes and amplitude. State changes go to the state
 * listener; fixNotSaveFile writes a WAV header onto a file without one.
 */
package com.tools.audioeditor.recorder;

import android.app.Application;
import android.text.TextUtils;

import com.maple.recorder.recording.AudioChunk;
import com.maple.recorder.recording.AudioRecordConfig;
import com.maple.recorder.recording.MsRecorder;
import com.maple.recorder.recording.PullTransport;
import com.maple.recorder.recording.Recorder;
import com.maple.recorder.recording.WavHeader;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.event.RecorderTime;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RecorderHelper {
    /**
     * volatile plus the synchronized double check in getInstance means one instance is created and
     * other threads see it fully built.
     */
    private volatile static RecorderHelper instance;
    private static long mRecordTime = 0;//已经录制的时间，当暂停时，将本次录制的时间保存
    private long mCurrentTime = 0;//每次一开始录制为0
    private static Disposable mDisposable;//定时任务
    private Recorder mRecorder;
    private String mCurrentPath;
    private String mCurrentFileName;
    private RecordStateListener mStateListener;
    private RecordDataListener mDataListener;
    private RecordState mStates = RecordState.IDLE;
    /**
     * Also the factor that turns the interval's tick count into milliseconds.
     */
    private int mIntervalItme = 10;//时间间隔
    private Application context;

    private RecorderHelper() {
        context = AppApplication.getInstance();
        init();
    }

    public static RecorderHelper getInstance() {
        if (instance == null) {
            synchronized (RecorderHelper.class) {
                if (instance == null) {
                    instance = new RecorderHelper();
                }
            }
        }
        return instance;
    }

    public void start()  {
        // The period is set before startTime because the interval reads it when subscribing; only
        // this variant stores the path in settings, which stop clears.
        mIntervalItme = 10;
        mStates = RecordState.RECORDING;
        startTime();
        mCurrentPath = getVoicePath();
        mRecorder = getRecorder(mCurrentPath);
        SettingUtils.setCurrentRecordPath(mCurrentPath);
        mRecorder.startRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.RECORDING);
        }
    }

    public void start(int intervalItme) {
        mIntervalItme = intervalItme;
        mStates = RecordState.RECORDING;
        startTime();
        mCurrentPath = getVoicePath();
        mRecorder = getRecorder(mCurrentPath);
        mRecorder.startRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.RECORDING);
        }
    }

    public void fixNotSaveFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File notSaveFile = new File(filePath);
        if (!notSaveFile.exists()) {
            LogerUtils.d("===============================要修复的文件不存在");
            return;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(notSaveFile, "rw");
            raf.seek(0);
            byte[] bytes = new byte[4];
            raf.read(bytes);
            // If the first four bytes read as "RIFF", a WAV header is already present and the file
            // is left as is.
            if (TextUtils.equals("RIFF", new String(bytes, StandardCharsets.UTF_8))) {
                LogerUtils.d("===============================传入的文件已经是WAV文件");
                return;
            }
            raf.seek(0);
            // The header overwrites the leading bytes in place, not inserted, and is sized from
            // the current file length.
            raf.write(new WavHeader(new AudioRecordConfig.Default(), notSaveFile.length()).toBytes());
            LogerUtils.d("===============================文件修复完成");
        } catch (IOException e) {
            e.printStackTrace();
            LogerUtils.d("===============================文件修复出错");
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void stop() {
        SettingUtils.setCurrentRecordPath("");
        mStates = RecordState.STOP;
        // Both counters are zeroed before stopTime, so it adds 0 and the total starts at 0 next
        // time; start must have run so mRecorder exists.
        mRecordTime = 0;
        mCurrentTime = 0;
        mRecorder.stopRecording();

        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.STOP);
        }

        // IDLE is stored and reported only when a state listener is set; without one the state
        // stays STOP.
        if (mStateListener != null) {
            mStates = RecordState.IDLE;
            mStateListener.onStateChange(RecordState.IDLE);
        }
        stopTime();
    }

    public void pause() {
        mStates = RecordState.PAUSE;
        // stopTime runs first so the segment's time is added to mRecordTime before the recorder
        // pauses.
        stopTime();
        mRecorder.pauseRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.PAUSE);
        }
    }

    public void resume() {
        mStates = RecordState.RECORDING;
        startTime();
        mRecorder.resumeRecording();
        if (mStateListener != null) {
            mStateListener.onStateChange(RecordState.RECORDING);
        }
    }

    public RecordState getState() {
        return mStates;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public String getCurrentFileName(){return mCurrentFileName;}

    public void setRecordStateListener(RecordStateListener stateListener) {
        this.mStateListener = stateListener;
    }

    public void setRecordDataListener(RecordDataListener dataListener) {
        this.mDataListener = dataListener;
    }

    //每次暂停，都会讲内存里录制的mCurrentTime保存起来，然后重新开始计时
    private void startTime() {
        // interval emits 0, 1, 2 … with the first value after one period; onSubscribe keeps the
        // subscription in mDisposable so stopTime can dispose it.
        Observable.interval(mIntervalItme, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // With 10 ms, value 49 gives 490 ms; after an earlier 1200 ms segment the
                        // event carries 1690 ms.
                        mCurrentTime = aLong * mIntervalItme;
                        //发出录音的总时长，mRecordTime每次暂停录时时，将本段录制的时间保存起来
                        //本次录制的总时间为内存录音时间+已经保存的录音时间
                        RxBus.getDefault().post(new RecorderTime(mRecordTime + mCurrentTime));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //暂停时，保存数据
    private void stopTime() {
        //将本次录制的时间保存到已经录制的时间，保存在内存里
        mRecordTime += mCurrentTime;
        // Pausing at a 990 ms segment with 1200 ms saved leaves 2190 ms; resetting mCurrentTime
        // below makes a second call add nothing.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mCurrentTime = 0;
    }


    public Recorder getRecorder(String path) {
        // The recorder writes WAV to the file and forwards each chunk the pull transport reads to
        // animateVoice.
        return MsRecorder.wav(new File(path),
                new AudioRecordConfig.Default(),
                new PullTransport.Default()
                        .setOnAudioChunkPulledListener(chunk -> {
                            animateVoice(chunk);
                        }));
    }

    public Recorder getNoiseRecorder(String path) {
        // Same WAV setup with the noise transport, which also sends silence and discard times to
        // the log.
        return MsRecorder.wav(new File(path),
                new AudioRecordConfig.Default(),
                new PullTransport.Noise()
                        .setOnAudioChunkPulledListener(chunk -> animateVoice(chunk))
                        .setOnSilenceListener((silenceTime, discardTime) ->
                                LogerUtils.d("沉默时间：" + silenceTime + " ,丢弃时间：" + discardTime)));
    }


    private void animateVoice(AudioChunk chunk) {
        // Without a data listener chunks are dropped; with one it gets the raw bytes and the max
        // amplitude truncated to int.
        if (mDataListener != null) {
            mDataListener.onData(chunk.toBytes());
            mDataListener.onAudioAmp((int) chunk.maxAmplitude());
        }
    }

    //获得存储文件的默认路径
    public String getVoicePath() {
        // Also stores the bare name for getCurrentFileName; the name is "录音_" plus a
        // yyyyMMddHHmmss timestamp and ".wav".
        mCurrentFileName = String.format(Locale.getDefault(), "录音_%s",
                FileUtils.getNowString(new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE)))+".wav";
        return SDCardUtils.getAduioPath() + File.separator+mCurrentFileName;
    }

    private void init() {
    }

}
