// Stand-in for the HMS Audio Editor SDK's HAETimeLine (not served by any registry): the editor's audio lanes and play position.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;

import java.util.ArrayList;
import java.util.List;

public class HAETimeLine {
    private final List<HAEAudioLane> mLanes = new ArrayList<>();
    private volatile long mCurrentTime;

    public synchronized HAEAudioLane appendAudioLane() {
        HAEAudioLane lane = new HAEAudioLane();
        mLanes.add(lane);
        return lane;
    }

    public synchronized HAEAudioLane getAudioLane(int index) {
        return index >= 0 && index < mLanes.size() ? mLanes.get(index) : null;
    }

    public synchronized void removeAllAudioLanes() {
        mLanes.clear();
        mCurrentTime = 0;
    }

    /** End of the longest lane, in ms. */
    public synchronized long getDuration() {
        long duration = 0;
        for (HAEAudioLane lane : mLanes) {
            duration = Math.max(duration, lane.getEndTime());
        }
        return duration;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
    }
}
