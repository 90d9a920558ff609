/*
 * Keeps one app-wide MediaController for PlayMusicService next to playQueue, a local list that
 * mirrors the controller playlist so items can be found and removed by media id and index. The
 * controller is built asynchronously, and the field holding it is set only when
 * addMediaControllerListener sees the build finish; the progress handler and update() read that
 * field. updatePlayerTime sends ticks to the main thread, where position and duration are posted
 * on RxBus. updatePlayAudioList waits for AudioListLoader, then rebuilds the controller playlist
 * and playQueue together.
 */
package com.tools.audioeditor.playaudio.mediasession;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.media3.common.MediaItem;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.BackgroundPlayTime;
import com.tools.audioeditor.playaudio.MediaItemUtils;
import com.tools.audioeditor.service.PlayMusicService;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class MediaPlayerControllerManager {
    /**
     * The holder class delays construction, and with it the controller build, until the first
     * getInstance call; class initialization creates one instance even with concurrent callers.
     */
    private static class MediaPlayerHelperHolder {
        private static final MediaPlayerControllerManager sInstance = new MediaPlayerControllerManager();
    }

    private ListenableFuture<MediaController> mMediaControllerFuture;

    private MediaController mMediaController;
    private Timer timer;
    public static final int MESSAGE_UPDATE_TIME = 10001;
    /**
     * Runs on the main looper, so the timer thread's ticks become main-thread reads of the
     * controller; it expects mMediaController to be assigned by addMediaControllerListener before
     * ticks arrive.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_UPDATE_TIME) {
                RxBus.getDefault().post(new BackgroundPlayTime(mMediaController.getCurrentPosition(), mMediaController.getDuration()));
            }
        }
    };

    /**
     * Indices in this list are used as controller playlist indices in removeMediaItem, so both
     * lists have to change in the same order.
     */
    private List<MediaItem> playQueue = new ArrayList<>();

    private MediaPlayerControllerManager() {
        initMediaController();
    }

    public static MediaPlayerControllerManager getInstance() {
        return MediaPlayerHelperHolder.sInstance;
    }

    private void initMediaController() {
        SessionToken sessionToken = new SessionToken(AppApplication.getInstance(),
                new ComponentName(AppApplication.getInstance(), PlayMusicService.class));
        mMediaControllerFuture = new MediaController.Builder(AppApplication.getInstance(), sessionToken).buildAsync();
    }


    /**
     * Linear scan for the first matching mediaId; a null item or no match gives -1.
     */
    public int indexOfFirst(MediaItem mediaItem) {
        if (mediaItem != null) {
            for (int i = 0; i < playQueue.size(); i++) {
                if (TextUtils.equals(playQueue.get(i).mediaId, mediaItem.mediaId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int indexOfFirst(String mediaId) {
        // A null or empty id returns -1 without scanning.
        if (!TextUtils.isEmpty(mediaId)) {
            for (int i = 0; i < playQueue.size(); i++) {
                if (TextUtils.equals(playQueue.get(i).mediaId, mediaId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void updatePlayerTime() {
        if(timer!=null){
            return;
        }
        // The null check above allows at most one timer; stopUpdatePlayerTime nulls the field so a
        // later call can start a new one.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MESSAGE_UPDATE_TIME);
            }
        };
        // The first tick is immediate, then one every 10 ms, so about 100 BackgroundPlayTime
        // events per second.
        timer.schedule(timerTask, 0, 10);
    }

    public void stopUpdatePlayerTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void cleanAllMediaItems(){
        playQueue.clear();
    }

    public void removeMediaItem(String mediaId) {
        if (!TextUtils.isEmpty(mediaId)) {
            for (int i = 0; i < playQueue.size(); i++) {
                MediaItem mediaItem = playQueue.get(i);
                if (TextUtils.equals(mediaItem.mediaId, mediaId)) {
                    // Only the first match is removed, and the same index i is removed from the
                    // controller, which needs both lists in the same order; a controller error is
                    // printed and the local removal stays.
                    playQueue.remove(mediaItem);
                    if (mMediaController != null) {
                        try {
                            mMediaController.removeMediaItem(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
    }

    public void removeMediaItems(List<AudioBean> audioBeans) {
        if (audioBeans != null && !audioBeans.isEmpty()) {
            for (AudioBean audioBean : audioBeans) {
                // Each bean's filePath is used as the media id.
                removeMediaItem(audioBean.filePath);
            }
        }
    }


    public void updatePlayAudioList(){
        // Runs off the caller's thread; if loading is unfinished, a poller checks every 50 ms,
        // first after 50 ms, cancels itself and runs update once loading completes.
        ThreadUtils.startThread(()->{
           try {
               if(!AudioListLoader.getInstance().isLoadComplete()) {
                   // This local timer is not the progress timer field, so stopUpdatePlayerTime
                   // does not cancel it.
                   Timer timer = new Timer();
                   timer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           if(AudioListLoader.getInstance().isLoadComplete()) {
                               timer.cancel();
                               update();
                           }
                       }
                   },50,50);
               } else update();
           }catch (Exception e){
               e.printStackTrace();
           }
        });
    }

    private void update(){
        List<AudioBean> audioList = AudioListLoader.getInstance().getAudioList();
        if(audioList!=null && !audioList.isEmpty()){
            List<MediaItem> mediaItems = MediaItemUtils.createMediaItems(audioList);
            // Controller calls are posted to the handler thread. The track and position are kept
            // only while playing, and 0 means no seek after the reload.
            HandlerUtils.post(()->{
                long currentPosition = 0;
                String mediaId = null;
                if(mMediaController.isPlaying()){
                    currentPosition = mMediaController.getCurrentPosition();
                    mediaId = mMediaController.getCurrentMediaItem().mediaId;
                }
                // Both lists are emptied before the same items go in, so playQueue ends in
                // controller order even though addMediaItems inserts at the front.
                mMediaController.clearMediaItems();
                getInstance().cleanAllMediaItems();
                mMediaController.addMediaItems(mediaItems);
                getInstance().addMediaItems(mediaItems);
                if(currentPosition>0) {
                    // If the playing id is missing from the new list, -1 becomes 0, so a track
                    // left at 42000 ms resumes as item 0 at 42000 ms.
                    mMediaController.seekTo(Math.max(indexOfFirst(mediaId), 0), currentPosition);
                }
            });
        }
    }


    public void replaceMediaItem(int index,MediaItem mediaItem){
        // Changes only the local queue; index must be 0..size-1 or ArrayList.set throws.
        playQueue.set(index,mediaItem);
    }

    public void addMediaItem(MediaItem mediaItem){
        playQueue.add(0,mediaItem);
    }

    public void addMediaItems(List<MediaItem> mediaItems){
        playQueue.addAll(0,mediaItems);
    }



    public interface MediaControllerBuildListener {
        void onCompleted(MediaController mediaController);
    }
    /**
     * With a stored controller the listener runs at once on the caller's thread; otherwise it runs
     * on the future via a direct executor, on the completing thread or at once if already done. A
     * failed build only prints the error and the listener is never called.
     */
    public void addMediaControllerListener(MediaControllerBuildListener mediaControllerBuildListener) {
        if (mMediaController != null) {
            mediaControllerBuildListener.onCompleted(mMediaController);
        } else {
            mMediaControllerFuture.addListener(()->{
                try {
                    mMediaController = mMediaControllerFuture.get();
                    if (mediaControllerBuildListener != null) {
                        mediaControllerBuildListener.onCompleted(mMediaController);
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            },MoreExecutors.directExecutor());
        }
    }

    public void release(){
        playQueue.clear();
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        // Dropping queued messages keeps a pending tick from reading the controller after its
        // future is released.
        handler.removeCallbacksAndMessages(null);
        MediaController.releaseFuture(mMediaControllerFuture);
    }
}
