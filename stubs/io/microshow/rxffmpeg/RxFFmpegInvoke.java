// Stand-in for the RxFFmpeg library's RxFFmpegInvoke (not served by any registry): runs each command line with the system ffmpeg as a process.
package io.microshow.rxffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Unlike the RxFFmpeg library, which runs its bundled ffmpeg in-process through native code, this
 * stub starts /usr/bin/ffmpeg, and before it /usr/bin/ffprobe for the input's duration, as
 * external processes. On a device without those binaries, starting the process throws an
 * IOException. The command's first argument is replaced by the binary path. Progress is read from
 * ffmpeg's -progress output on stdout, and the last five stderr lines become the error message.
 * exit() cancels only the most recently started run, by destroying its process.
 */
public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpegInvoke";
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final String FFPROBE = "/usr/bin/ffprobe";
    private static final int ERROR_LINES = 5;//出错时回传的 stderr 末尾行数

    private static volatile RxFFmpegInvoke instance;
    private volatile Run mRun;
    private boolean mDebug;

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (instance == null) {
                    instance = new RxFFmpegInvoke();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 在 io 线程执行，结果回到主线程：进度 → onNext，成功 → onComplete，失败 → onError，exit() → state -100
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            Run run = new Run();
            emitter.setCancellable(run::cancel);
            Deque<String> lastLines = new ArrayDeque<>();
            int code;
            try {
                code = execute(command, run, lastLines, emitter);
            } catch (IOException e) {
                // destroy() 会关闭进程的输出流
                if (!run.canceled) {
                    throw e;
                }
                code = -1;
            }
            if (run.canceled) {
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
            } else if (code == 0) {
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException(String.join("\n", lastLines)));
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 同步执行，返回 ffmpeg 的退出码（0 为成功）
     */
    public int runFFmpegCmd(String[] command) {
        try {
            return execute(command, new Run(), new ArrayDeque<>(), null);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 停止正在执行的命令
     */
    public void exit() {
        Run run = mRun;
        if (run != null) {
            run.cancel();
        }
    }

    private int execute(String[] command, Run run, Deque<String> lastLines, FlowableEmitter<RxFFmpegProgress> emitter)
            throws IOException, InterruptedException {
        mRun = run;
        long durationUs = emitter == null ? 0 : probeDuration(command, run);
        List<String> args = new ArrayList<>();
        args.add(FFMPEG);
        args.addAll(Arrays.asList("-hide_banner", "-nostdin", "-nostats", "-progress", "pipe:1"));
        args.addAll(Arrays.asList(command).subList(1, command.length));
        if (mDebug) {
            Log.d(TAG, String.join(" ", args));
        }
        Process process = run.start(new ProcessBuilder(args));
        if (process == null) {
            return -1;
        }
        Thread errReader = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (mDebug) {
                        Log.d(TAG, line);
                    }
                    synchronized (lastLines) {
                        lastLines.addLast(line);
                        if (lastLines.size() > ERROR_LINES) {
                            lastLines.removeFirst();
                        }
                    }
                }
            } catch (IOException ignored) {
            }
        });
        errReader.start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (emitter != null && line.startsWith("out_time_us=")) {
                    try {
                        long timeUs = Long.parseLong(line.substring("out_time_us=".length()));
                        int percent = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : -1;
                        emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING, percent, timeUs));
                    } catch (NumberFormatException ignored) {
                        // out_time_us=N/A
                    }
                }
            }
        }
        int code = process.waitFor();
        errReader.join();
        if (mRun == run) {
            mRun = null;
        }
        return code;
    }

    /**
     * 第一个输入文件的时长（微秒），取不到时返回 0
     */
    private long probeDuration(String[] command, Run run) throws IOException, InterruptedException {
        String input = null;
        for (int i = 1; i < command.length - 1; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
                break;
            }
        }
        if (input == null) {
            return 0;
        }
        Process process = run.start(new ProcessBuilder(FFPROBE, "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", input));
        if (process == null) {
            return 0;
        }
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            line = reader.readLine();
        }
        process.waitFor();
        try {
            return line == null ? 0 : (long) (Double.parseDouble(line.trim()) * 1000000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 一次执行：exit() 可在 ffprobe 或 ffmpeg 运行时取消它
     */
    private static class Run {
        private Process process;
        volatile boolean canceled;

        synchronized Process start(ProcessBuilder builder) throws IOException {
            if (canceled) {
                return null;
            }
            process = builder.start();
            return process;
        }

        synchronized void cancel() {
            canceled = true;
            if (process != null) {
                process.destroy();
            }
        }
    }
}
