package com.tools.audioeditor.recorder;

/**
 * 录制常量数据配置
 */
public class RecorderConstants {
    /** AudioWaveformView 中绘制时，一个小方格包含的时长（秒） */
    public static final float WAVEFORM_WIDTH = 1.5f;

    /** 录制页针对录制时长分类处理 单位：秒 */
    public static final int LONG_RECORD_THRESHOLD_SECONDS = 20;

    /** 录制页短录音时，一秒的显示宽度 单位：dp */
    public static final int SHORT_RECORD_DP_PER_SECOND = 25;

    /** 网格背景每个长网格包含的小网格数量 */
    public static final int GRID_LINES_COUNT = 16;
}
