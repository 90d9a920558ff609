/*
 * Builds one audio-lane item per timeline lane in its constructor and keeps them in a list that
 * never changes afterwards. Each item carries the lane's index, a generated id and the lane's
 * assets.
 */
package com.huawei.hms.audioeditor.ui.core;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the track list: one per audio lane of the timeline.
 */
public class TrackItemSource {
    public static final int TYPE_AUDIO_LANE = 1;

    private final List<TrackItem> items = new ArrayList<>();

    public TrackItemSource(HAETimeLine timeLine) {
        HAEAudioLane lane;
        // Stops at the first null lane, so only lanes from index 0 up to the first gap are taken:
        // with two lanes the ids are audio_lane_0 and audio_lane_1, then getAudioLane(2) ends the
        // loop.
        for (int i = 0; (lane = timeLine.getAudioLane(i)) != null; i++) {
            items.add(new TrackItem(TYPE_AUDIO_LANE, new LaneInfo("audio_lane_" + i, i, lane.getAssets())));
        }
    }

    public List<TrackItem> getItems() {
        // Returns the list itself, not a copy, so changes a caller makes show up here.
        return items;
    }

    public static class TrackItem {
        public int type;
        public LaneInfo laneInfo;

        public TrackItem(int type, LaneInfo laneInfo) {
            this.type = type;
            this.laneInfo = laneInfo;
        }
    }

    public static class LaneInfo {
        public String laneId;
        public int laneIndex;
        public List<HAEAsset> assets;

        public LaneInfo(String laneId, int laneIndex, List<HAEAsset> assets) {
            this.laneId = laneId;
            this.laneIndex = laneIndex;
            this.assets = assets;
        }
    }
}
