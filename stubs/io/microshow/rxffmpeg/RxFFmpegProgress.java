// Stand-in for the RxFFmpeg library's RxFFmpegProgress (not served by any registry): one progress report of a running command.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public static final int STATE_RUNNING = 0;
    public static final int STATE_CANCEL = -100;

    public int state;
    public int progress;//百分比，时长未知时为 -1
    public long progressTime;//已处理的时间，微秒

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
