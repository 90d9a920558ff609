/*
 * Scans the app's audio folder and turns each file into an AudioBean, which is held in one list
 * shared by a singleton. loadAudioList splits the folder listing into sublists and runs one pool
 * task per sublist. Each task reads durations with its own MediaPlayer and adds its beans to the
 * shared list. The task that finishes last sorts the list, sets isLoadComplete and calls the
 * listener on its pool thread. Durations come from MediaPlayer, and if that fails they are
 * estimated from the file size and the bitrate in the file's metadata.
 */
package com.tools.audioeditor.ui.audiolist;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.DurationUtils;
import com.tools.audioeditor.utils.ListUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 更新音频列表
 */
public class AudioListLoader {

    /**
     * Several pool tasks call addAll on this at the same time, so it is wrapped as a synchronized
     * list. It is cleared at the start of each load and by release().
     */
    private List<AudioBean> audioList = Collections.synchronizedList(new ArrayList<>());
    private ExecutorService threadPool = null;
    /**
     * Written by whichever pool thread finishes last and read from other threads, hence volatile.
     */
    private volatile boolean isLoadComplete = false;
    /**
     * Guards the finish count check, so that only one task sees the count reach lists.size() and
     * runs the sort and the callback.
     */
    private final Lock lock = new ReentrantLock();


    /**
     * The holder class is initialised on the first call, which creates the single instance.
     */
    public static AudioListLoader getInstance() {
        return SingletonClassInstance.Instance;
    }

    private AudioListLoader() {
    }

    public synchronized boolean isLoadComplete() {
        return isLoadComplete;
    }

    /**
     * Returns a copy so callers cannot change the shared list, and an empty list rather than null.
     * While a scan runs, this returns the beans added so far, unsorted.
     */
    public List<AudioBean> getAudioList() {
        if (audioList != null && !audioList.isEmpty()) {
            return new ArrayList<>(audioList);
        }
        return new ArrayList<>();
    }

    public void reloadAudioList(AudioListLoadListener listener) {
        //扫描sd卡的音频文件
        loadAudioList(listener);
    }

    /**
     * 扫描sd卡的音频文件
     */
    public void loadAudioList(AudioListLoadListener listener) {
        // The flag and the list are reset before the scan, so readers see the load as unfinished
        // until the last task completes.
        isLoadComplete = false;
        String audioPath = SDCardUtils.getAduioPath();
        File audioFolder = new File(audioPath);
        final long time = System.currentTimeMillis();
        audioList.clear();
        if (audioFolder.exists()) {
            File[] audioFiles = audioFolder.listFiles();// 音频列表
            if (audioFiles != null && audioFiles.length > 0) {
                LogerUtils.d("列表个数=====================" + audioFiles.length);
                List<File> files = Arrays.asList(audioFiles);
                // 每100个文件一个线程，至少一个
                int size = (int) (files.size() / (float) 100 + 0.5);
                // size is files.size()/100 rounded to the nearest whole number. For example, 149
                // files give 1.99, which becomes 1, and 150 files give 2. Under 50 files gives 0,
                // which is raised to 1 here.
                if (size <= 0) {
                    size = 1;
                }
                threadPool = Executors.newFixedThreadPool(size);
                // The completion count below is compared with lists.size(), not with the thread
                // count, so each sublist must become exactly one task.
                List<List<File>> lists = ListUtils.splitArray(files, size);
                LogerUtils.d("加载音频线程队列=====================" + lists.size());
                // Shared by every task in this load. A task increments it only after its beans are
                // already in audioList.
                AtomicInteger finishedTasks = new AtomicInteger();
                for (List<File> list : lists) {
                    threadPool.execute(() -> {
                        // Each task has its own player, released when the task has read its files.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        // Beans are first collected locally and then added to the shared list in a
                        // single addAll per task.
                        List<AudioBean> result = new ArrayList<>();
                        for (File file : list) {
                            if (file.isDirectory()) {
                                continue;
                            }
                            if (!file.exists()) {
                                continue;
                            }
                            // Files found by the folder scan are always marked as app files.
                            AudioBean audioBean = createAudioBean(file, mediaPlayer, true);
                            if (audioBean != null) {
                                result.add(audioBean);
                            }
                        }
                        mediaPlayer.release();
                        if (!result.isEmpty()) {
                            audioList.addAll(result);
                        }
                        // The listener runs on this pool thread while the lock is held, not on the
                        // main thread.
                        lock.lock();
                        finishedTasks.getAndIncrement();
                        // 最后一个完成的线程负责收尾
                        if (finishedTasks.get() == lists.size()) {
                            //排序
                            audioList.sort(new AudioBeanUtils.AudioComparator());
                            isLoadComplete = true;
                            if (listener != null) {
                                // The listener gets a copy, so later clears or loads do not change
                                // what it holds.
                                listener.onComplete(new ArrayList<>(audioList));//线程排序，结果需要转List
                            }
                            LogerUtils.d("所有任务都已完成=====================" + audioList.size() + ", 耗时======" + (System.currentTimeMillis() - time));
                        }
                        lock.unlock();
                    });
                }
                // The pool takes no more tasks; its threads end once the queued ones are done.
                threadPool.shutdown();
            } else {
//                不存在音频列表
                if (listener != null) {
                    // When the folder is empty, the listener is called at once on the calling
                    // thread. It receives the shared list itself rather than a copy.
                    isLoadComplete = true;
                    listener.onComplete(audioList);
                }
            }
        } else {
            if (listener != null) {
                isLoadComplete = true;
                listener.onComplete(audioList);
            }
        }
    }

    /**
     * A null or empty path gives null, with no File created.
     */
    public AudioBean createAudioBean(String filePath, boolean isAppFile) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return createAudioBean(new File(filePath), isAppFile);
    }

    public AudioBean createAudioBean(File file, boolean isAppFile) {
        if (file == null || !file.exists()) {
            return null;
        }
        // Each call gets its own MediaPlayer, unlike a scan task, which reuses one for its files.
        return createAudioBean(file, new MediaPlayer(), isAppFile);
    }

    /**
     * Any exception while building the bean gives null, and the scan then skips that file. The
     * format is the text after the last dot: "song.mp3" gives "mp3", "a.b.wav" gives "wav", and a
     * name with no dot gives "unknown". The duration in milliseconds is stored as the string that
     * DurationUtils.stringForTime produces.
     */
    private AudioBean createAudioBean(File file, MediaPlayer mediaPlayer, boolean isAppFile) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            AudioBean bean = new AudioBean();
            bean.filePath = file.getAbsolutePath();
            bean.fileName = file.getName();
            bean.duration = DurationUtils.stringForTime(getAudioDuration(mediaPlayer, file.getAbsolutePath()));//毫秒
            bean.fileSize = FileUtils.getFileSize(file);
            int index = bean.fileName.lastIndexOf(".");
            if (index < 0) {//没有扩展名
                bean.format = "unknown";
            } else {
                bean.format = bean.fileName.substring(index + 1);
            }
            bean.lastModified = file.lastModified();
            bean.isAppFile = isAppFile;
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param mp
     * @param path 音频文件路径
     * @return 音频时长
     */
    private long getAudioDuration(MediaPlayer mp, String path) {
        // Any failure in reset, setDataSource or prepare falls back to the bitrate estimate, using
        // a new retriever.
        try {
            // The scan reads several files with one player, so it goes back to idle first.
            mp.reset();
            mp.setDataSource(path);
            mp.prepare();
            return mp.getDuration();//毫秒
        } catch (Exception e) {
            e.printStackTrace();
            return getAudioDuration(new MediaMetadataRetriever(), path);
        }
    }

    /**
     * @param retriever
     * @param path 音频文件路径
     * @return 音频时长
     */
    private long getAudioDuration(MediaMetadataRetriever retriever, String path) {
        // The estimate is file bits divided by bitrate, in whole seconds. For example, 4,000,000
        // bytes is 32,000,000 bits, and at 128000 bps that gives 250 s, returned as 250000 ms. A
        // missing bitrate makes parseLong throw, and a bitrate of 0 makes the division throw; both
        // return 0. The retriever is released in finally on every path.
        try {
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
            }
            retriever.setDataSource(path);
            long bitrate = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));//比特率
            long bits = new File(path).length() * 8;//比特数
            long durationSeconds = bits / bitrate;//秒
            return durationSeconds * 1000;//毫秒
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Java class initialisation creates Instance once, the first time getInstance touches this
     * holder.
     */
    private static class SingletonClassInstance {
        private static final AudioListLoader Instance = new AudioListLoader();
    }

    /**
     * Only empties the shared list. isLoadComplete and the pool are left as they are.
     */
    public void release() {
        audioList.clear();
    }

    /**
     * Called when a load finishes, which may be on a pool thread.
     */
    public interface AudioListLoadListener {
        void onComplete(List<AudioBean> audioList);
    }


}
