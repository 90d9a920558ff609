// Stand-in for the HMS Audio Editor SDK's HuaweiAudioEditor (not served by any registry): one shared timeline, exported by ffmpeg (atrim/concat of the first lane's pieces).
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioProperty;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.util.FFmpegProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one shared editor and timeline, and exports lane 0 on the calling thread by building one
 * ffmpeg filter graph that trims each piece from its source and concatenates them in lane order;
 * results go only to the callback read when export starts.
 */
public class HuaweiAudioEditor {
    public static final int ERROR_ENCODE_FORMAT = 1;
    public static final int ERROR_EMPTY_TIMELINE = 2;

    private static final HuaweiAudioEditor INSTANCE = new HuaweiAudioEditor();
    private final HAETimeLine mTimeLine = new HAETimeLine();
    private volatile ExportAudioCallback mExportAudioCallback;

    public enum State {
        IDLE, PLAY, SEEK
    }

    public interface ExportAudioCallback {
        void onCompileProgress(long progress, long max);

        void onCompileFinished();

        void onCompileFailed(int errorCode, String errorMsg);
    }

    public static HuaweiAudioEditor getInstance() {
        return INSTANCE;
    }

    public HAETimeLine getTimeLine() {
        return mTimeLine;
    }

    public void setExportAudioCallback(ExportAudioCallback callback) {
        mExportAudioCallback = callback;
    }

    /**
     * Renders the pieces of lane 0 one after another into outPath and blocks until ffmpeg ends. Progress is the
     * rendered time against the total, in ms; on failure no output file is left.
     */
    public void exportAudio(HAEAudioProperty property, String outPath) {
        ExportAudioCallback callback = mExportAudioCallback;
        String codec = codecName(property.getEncodeFormat());
        HAEAudioLane lane = mTimeLine.getAudioLane(0);
        List<HAEAsset> assets = lane == null ? new ArrayList<>() : lane.getAssets();
        if (codec == null) {
            failed(callback, ERROR_ENCODE_FORMAT, "unsupported encode format " + property.getEncodeFormat());
            return;
        }
        if (assets.isEmpty()) {
            failed(callback, ERROR_EMPTY_TIMELINE, "timeline is empty");
            return;
        }
        List<String> inputs = new ArrayList<>();
        List<String> args = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        long total = 0;
        for (int i = 0; i < assets.size(); i++) {
            HAEAsset asset = assets.get(i);
            if (!inputs.contains(asset.getPath())) {
                inputs.add(asset.getPath());
                args.add("-i");
                args.add(asset.getPath());
            }
            // For trimIn 1500 and duration 2000 ms this gives atrim=start=1.500:end=3.500; asetpts
            // restarts each piece at zero so concat joins them back to back.
            filter.append(String.format(Locale.US, "[%d:a]atrim=start=%.3f:end=%.3f,asetpts=PTS-STARTPTS[a%d];",
                    inputs.indexOf(asset.getPath()), asset.getTrimIn() / 1000.0,
                    (asset.getTrimIn() + asset.getDuration()) / 1000.0, i));
            concat.append("[a").append(i).append(']');
            total += asset.getDuration();
        }
        filter.append(concat).append("concat=n=").append(assets.size()).append(":v=0:a=1[out]");
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        args.add("[out]");
        args.add("-c:a");
        args.add(codec);
        args.add("-ar");
        args.add(String.valueOf(property.getSampleRate()));
        args.add("-ac");
        args.add(String.valueOf(property.getChannels()));
        args.add(outPath);
        final long max = total;
        FFmpegProcess.Result result = FFmpegProcess.run(args, ms -> {
            if (callback != null) {
                callback.onCompileProgress(Math.min(ms, max), max);
            }
        });
        if (result.code != 0) {
            new File(outPath).delete();
            failed(callback, result.code, result.message);
            return;
        }
        if (callback != null) {
            callback.onCompileProgress(max, max);
            callback.onCompileFinished();
        }
    }

    /** Peak volume of every intervalMs window of the file; blocks while ffmpeg decodes it, null on failure. */
    public List<HAEAudioVolumeObject> getAudioVolumeObjects(String path, long intervalMs) {
        return FFmpegProcess.decodePeaks(path, intervalMs);
    }

    // Encoder ids are FFmpeg's AVCodecID values.
    private static String codecName(int encodeFormat) {
        switch (encodeFormat) {
            case 86017:
                return "libmp3lame";
            case 65536:
                return "pcm_s16le";
            case 86028:
                return "flac";
            default:
                return null;
        }
    }

    private static void failed(ExportAudioCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onCompileFailed(code, msg);
        }
    }
}
