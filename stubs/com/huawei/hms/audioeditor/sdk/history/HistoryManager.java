// Stand-in for the HMS Audio Editor SDK's HistoryManager (not served by any registry): undo/redo of recorded lane edits.
package com.huawei.hms.audioeditor.sdk.history;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();
    private final Deque<Step> mUndo = new ArrayDeque<>();
    private final Deque<Step> mRedo = new ArrayDeque<>();

    private static final class Step {
        final String action;
        final HAEAudioLane lane;
        final List<HAEAsset> before;
        final List<HAEAsset> after;

        Step(String action, HAEAudioLane lane, List<HAEAsset> before, List<HAEAsset> after) {
            this.action = action;
            this.lane = lane;
            this.before = before;
            this.after = after;
        }
    }

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records an edit of the lane: before is lane.copyAssets() taken before the edit, the state after it is
     * copied now. A new step drops every step that could be redone.
     */
    public synchronized void record(String action, HAEAudioLane lane, List<HAEAsset> before) {
        mUndo.push(new Step(action, lane, before, lane.copyAssets()));
        mRedo.clear();
    }

    /** Restores the lane as it was before the last step; the callback runs on the calling thread. */
    public void undo(HistoryCallback callback) {
        Step step;
        synchronized (this) {
            step = mUndo.poll();
            if (step != null) {
                step.lane.restoreAssets(step.before);
                mRedo.push(step);
            }
        }
        if (step == null) {
            callback.onFailed();
        } else {
            callback.success(step.action);
        }
    }

    public void redo(HistoryCallback callback) {
        Step step;
        synchronized (this) {
            step = mRedo.poll();
            if (step != null) {
                step.lane.restoreAssets(step.after);
                mUndo.push(step);
            }
        }
        if (step == null) {
            callback.onFailed();
        } else {
            callback.success(step.action);
        }
    }

    public synchronized void clear() {
        mUndo.clear();
        mRedo.clear();
    }
}
