package com.tools.audioeditor.ui.widget.waveform;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.threshold.rxbus2.RxBus;
import com.tools.base.lib.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the cut screen's timeline: one lane in the shared editor, whose pieces are split and deleted here and
 * exported by ExportAudioActivity.
 */
public class HuaweiAudioEditorHelper {
    /**
     * Length of one waveform window, in ms.
     */
    public static final long WAVE_INTERVAL_MS = 20;
    // The cut screen resyncs its waveforms from the piece list only for this action name, so splits and
    // deletes are both recorded under it.
    private static final String ACTION_EDIT = "分割";

    private static volatile HuaweiAudioEditorHelper sInstance;
    private final HuaweiAudioEditor mEditor = HuaweiAudioEditor.getInstance();
    private HAEAudioLane mAudioLane;

    public static HuaweiAudioEditorHelper getInstance() {
        if (sInstance == null) {
            synchronized (HuaweiAudioEditorHelper.class) {
                if (sInstance == null) {
                    sInstance = new HuaweiAudioEditorHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the timeline by one piece holding the whole file and forgets the undo history.
     */
    public void initialize(String filePath) {
        getTimeLine().removeAllAudioLanes();
        HistoryManager.getInstance().clear();
        mAudioLane = getTimeLine().appendAudioLane();
        if (mAudioLane.appendAudioAsset(filePath, 0) == null) {
            LogerUtils.d("无法读取音频=========" + filePath);
        }
    }

    public HuaweiAudioEditor getEditor() {
        return mEditor;
    }

    public HAETimeLine getTimeLine() {
        return mEditor.getTimeLine();
    }

    public List<HAEAsset> getCurrentHEAAssetList() {
        return mAudioLane == null ? new ArrayList<>() : mAudioLane.getAssets();
    }

    /**
     * Splits the piece under position at fromStart ms after the piece's start. Returns the pieces after the
     * split, or an empty list when nothing was split (position outside every piece, or on a piece's edge).
     */
    public List<HAEAsset> splitAudio(long position, long fromStart) {
        if (mAudioLane == null) {
            return new ArrayList<>();
        }
        List<HAEAsset> assets = mAudioLane.getAssets();
        for (int i = 0; i < assets.size(); i++) {
            HAEAsset asset = assets.get(i);
            if (position >= asset.getStartTime() && position < asset.getEndTime()) {
                List<HAEAsset> before = mAudioLane.copyAssets();
                if (mAudioLane.splitAsset(i, fromStart)) {
                    HistoryManager.getInstance().record(ACTION_EDIT, mAudioLane, before);
                    return mAudioLane.getAssets();
                }
                break;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Removes the piece and closes the gap. The last remaining piece is never removed.
     */
    public boolean deleteAudio(HAEAsset heaAsset) {
        if (mAudioLane == null) {
            return false;
        }
        List<HAEAsset> assets = mAudioLane.getAssets();
        int index = assets.indexOf(heaAsset);
        if (index < 0 || assets.size() < 2) {
            return false;
        }
        List<HAEAsset> before = mAudioLane.copyAssets();
        mAudioLane.removeAsset(index);
        HistoryManager.getInstance().record(ACTION_EDIT, mAudioLane, before);
        return true;
    }

    /**
     * Decodes the file on a worker thread and posts its waveform on RxBus as a
     * CopyOnWriteArrayList&lt;HAEAudioVolumeObject&gt;, one object per WAVE_INTERVAL_MS. Nothing is posted when
     * the file cannot be decoded.
     */
    public void getWaveformData(Context context, String fileUrl) {
        new Thread(() -> {
            List<HAEAudioVolumeObject> data = mEditor.getAudioVolumeObjects(fileUrl, WAVE_INTERVAL_MS);
            if (data == null) {
                LogerUtils.d("波形解码失败=========" + fileUrl);
                return;
            }
            RxBus.getDefault().post(new CopyOnWriteArrayList<>(data));
        }, "waveform").start();
    }

    public void release() {
        getTimeLine().removeAllAudioLanes();
        HistoryManager.getInstance().clear();
        mAudioLane = null;
    }
}
