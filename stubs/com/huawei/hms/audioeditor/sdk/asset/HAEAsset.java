// Stand-in for the HMS Audio Editor SDK's HAEAsset (not served by any registry): a piece of a source file placed on a lane.
package com.huawei.hms.audioeditor.sdk.asset;

public class HAEAsset {
    private final String mPath;
    private final long mTrimIn;
    private long mStartTime;
    private long mEndTime;

    /**
     * The piece plays the source from trimIn (ms) for endTime - startTime ms, at startTime on the lane.
     */
    public HAEAsset(String path, long startTime, long endTime, long trimIn) {
        mPath = path;
        mStartTime = startTime;
        mEndTime = endTime;
        mTrimIn = trimIn;
    }

    public String getPath() {
        return mPath;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getDuration() {
        return mEndTime - mStartTime;
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    /** Moves the piece to another place on the lane, keeping its length. */
    public void moveTo(long startTime) {
        mEndTime = startTime + getDuration();
        mStartTime = startTime;
    }

    public HAEAsset copy() {
        return new HAEAsset(mPath, mStartTime, mEndTime, mTrimIn);
    }
}
