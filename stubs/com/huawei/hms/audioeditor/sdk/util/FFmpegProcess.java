// Part of the HMS Audio Editor SDK stand-in (no class of the library): runs Debian's ffmpeg and ffprobe as processes.
package com.huawei.hms.audioeditor.sdk.util;

import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs ffmpeg and ffprobe from fixed paths as child processes that block the caller: run merges
 * stderr into stdout, forwards out_time_us progress in ms and keeps the last line that is no
 * key=value pair as the error text; probeDurationMs reads the format duration; decodePeaks folds
 * mono 16-bit PCM at 8000 Hz into per-window peaks. I/O errors and interrupts give -1 or null
 * instead of exceptions, and an interrupt is flagged again on the thread.
 */
public final class FFmpegProcess {
    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final String FFPROBE = "/usr/bin/ffprobe";
    private static final int PEAK_SAMPLE_RATE = 8000;

    public interface ProgressListener {
        void onProgress(long outTimeMs);
    }

    /** The outcome of one ffmpeg run: its exit code and the last line it printed that was no progress line. */
    public static final class Result {
        public final int code;
        public final String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private FFmpegProcess() {
    }

    /**
     * Runs "ffmpeg -y -nostats -progress pipe:1 -v error ARGS" and reports the output time it has reached.
     */
    public static Result run(List<String> args, ProgressListener listener) {
        List<String> cmd = new ArrayList<>();
        cmd.add(FFMPEG);
        cmd.add("-y");
        cmd.add("-nostats");
        cmd.add("-progress");
        cmd.add("pipe:1");
        cmd.add("-v");
        cmd.add("error");
        cmd.addAll(args);
        String lastError = "";
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("out_time_us=")) {
                        long us = parseLong(line.substring("out_time_us=".length()));
                        if (us >= 0 && listener != null) {
                            listener.onProgress(us / 1000);
                        }
                    } else if (!line.matches("^[a-z_0-9]+=.*")) {
                        lastError = line;
                    }
                }
            }
            return new Result(process.waitFor(), lastError);
        } catch (IOException e) {
            return new Result(-1, String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new Result(-1, "interrupted");
        }
    }

    /** Duration of the file in ms, or -1 when ffprobe cannot read it. */
    public static long probeDurationMs(String path) {
        try {
            Process process = new ProcessBuilder(FFPROBE, "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                out = reader.readLine();
            }
            if (process.waitFor() != 0 || out == null) {
                return -1;
            }
            return Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (IOException | NumberFormatException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Decodes the file to mono PCM and returns the peak of each window of intervalMs (0..1), or null when it
     * cannot be decoded.
     */
    public static List<HAEAudioVolumeObject> decodePeaks(String path, long intervalMs) {
        // With intervalMs 50 a window is 8000 × 50 / 1000 = 400 samples; 0 gives one sample.
        int window = (int) Math.max(1, PEAK_SAMPLE_RATE * intervalMs / 1000);
        List<HAEAudioVolumeObject> peaks = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(FFMPEG, "-v", "error", "-i", path, "-vn", "-ac", "1",
                    "-ar", String.valueOf(PEAK_SAMPLE_RATE), "-f", "s16le", "pipe:1")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (InputStream in = new BufferedInputStream(process.getInputStream())) {
                int count = 0;
                int peak = 0;
                int lo;
                while ((lo = in.read()) >= 0) {
                    int hi = in.read();
                    if (hi < 0) {
                        break;
                    }
                    int sample = Math.abs((short) ((hi << 8) | lo));
                    peak = Math.max(peak, sample);
                    if (++count == window) {
                        peaks.add(new HAEAudioVolumeObject(peaks.size() * intervalMs, Math.min(1f, peak / 32768f)));
                        count = 0;
                        peak = 0;
                    }
                }
                if (count > 0) {
                    peaks.add(new HAEAudioVolumeObject(peaks.size() * intervalMs, Math.min(1f, peak / 32768f)));
                }
            }
            return process.waitFor() == 0 ? peaks : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
