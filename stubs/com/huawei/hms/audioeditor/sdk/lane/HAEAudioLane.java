// Stand-in for the HMS Audio Editor SDK's HAEAudioLane (not served by any registry): an ordered list of pieces without gaps.
package com.huawei.hms.audioeditor.sdk.lane;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.util.FFmpegProcess;

import java.util.ArrayList;
import java.util.List;

public class HAEAudioLane {
    private final List<HAEAsset> mAssets = new ArrayList<>();
    private int mMute;

    /** 0 plays normally; 1 is muted and 3 is solo. */
    public int getMute() {
        return mMute;
    }

    /** Adds the whole file at startTime; null when ffprobe cannot read its duration. */
    public synchronized HAEAsset appendAudioAsset(String path, long startTime) {
        long duration = FFmpegProcess.probeDurationMs(path);
        if (duration <= 0) {
            return null;
        }
        HAEAsset asset = new HAEAsset(path, startTime, startTime + duration, 0);
        mAssets.add(asset);
        return asset;
    }

    public synchronized List<HAEAsset> getAssets() {
        return new ArrayList<>(mAssets);
    }

    /** splitTime is counted from the asset's start and must fall inside it. */
    public synchronized boolean splitAsset(int index, long splitTime) {
        if (index < 0 || index >= mAssets.size()) {
            return false;
        }
        HAEAsset asset = mAssets.get(index);
        if (splitTime <= 0 || splitTime >= asset.getDuration()) {
            return false;
        }
        long cut = asset.getStartTime() + splitTime;
        mAssets.set(index, new HAEAsset(asset.getPath(), asset.getStartTime(), cut, asset.getTrimIn()));
        mAssets.add(index + 1, new HAEAsset(asset.getPath(), cut, asset.getEndTime(), asset.getTrimIn() + splitTime));
        return true;
    }

    /** Removes the asset and moves every later one back by its length. */
    public synchronized boolean removeAsset(int index) {
        if (index < 0 || index >= mAssets.size()) {
            return false;
        }
        HAEAsset removed = mAssets.remove(index);
        for (int i = index; i < mAssets.size(); i++) {
            HAEAsset asset = mAssets.get(i);
            asset.moveTo(asset.getStartTime() - removed.getDuration());
        }
        return true;
    }

    /** A copy of every asset, for history. */
    public synchronized List<HAEAsset> copyAssets() {
        List<HAEAsset> copy = new ArrayList<>();
        for (HAEAsset asset : mAssets) {
            copy.add(asset.copy());
        }
        return copy;
    }

    /** Replaces the assets by copies of the given ones. */
    public synchronized void restoreAssets(List<HAEAsset> assets) {
        mAssets.clear();
        for (HAEAsset asset : assets) {
            mAssets.add(asset.copy());
        }
    }

    public synchronized long getEndTime() {
        return mAssets.isEmpty() ? 0 : mAssets.get(mAssets.size() - 1).getEndTime();
    }
}
