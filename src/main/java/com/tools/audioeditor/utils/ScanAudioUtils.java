/*
 * Finds audio files in two ways. A deep scan walks the primary external storage and, when present,
 * a second storage directory recursively, keeps files with known audio extensions, builds
 * AudioBeans from them and posts progress and found events on RxBus. The MediaStore path instead
 * queries the system audio table and builds beans from its columns, and getAllAudioList sorts that
 * result.
 */
package com.tools.audioeditor.utils;

import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.ScanEvent;
import com.tools.audioeditor.event.ScanProgressEvent;
import com.tools.base.lib.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanAudioUtils {

    /**
     * 深度扫描
     *
     * @return
     */
    public static List<AudioBean> getDeepScanAudioList() {
        List<AudioBean> list = new ArrayList<>();
        File primarySdcard = Environment.getExternalStorageDirectory();
        // The deep flag makes the walk post a progress event for every directory visited and a
        // found event for each audio file.
        ScanAudioUtils.getAudioFile(list, primarySdcard, true);
        String secondarySdcard = SDCardUtils.getSecondStorageDirectory(AppApplication.getInstance());
        if (!TextUtils.isEmpty(secondarySdcard)) {
            File secondarySdcardFile = new File(secondarySdcard);
            // The second storage is scanned only when its path is non-empty and exists on disk.
            if (secondarySdcardFile.exists()) {
                ScanAudioUtils.getAudioFile(list, secondarySdcardFile, true);
            }
        }
        return list;
    }

    public static List<AudioBean> getAudioFile(List<AudioBean> list, final File file, final boolean isDeepSearch) {
        // Returns null for a null or missing start directory; the deep scan ignores the return
        // value and relies on the shared list instead.
        if (file != null && file.exists()) {
            if (isDeepSearch) {
                RxBus.getDefault().post(new ScanProgressEvent(file.getAbsolutePath()));
            }
            // The filter is used only for its side effects: it collects matches into the list and
            // recurses into subdirectories, and the array listFiles returns is discarded.
            file.listFiles(pathname -> {
                String fileName = pathname.getName();
                int index = fileName.lastIndexOf('.');
                if (index != -1 && !pathname.isDirectory()) {
                    // A file name containing a dot is handled only as a possible audio file.
                    String substring = fileName.substring(index);
                    if (!substring.equalsIgnoreCase(".mp3") && !substring.equalsIgnoreCase(".flac") && !substring.equalsIgnoreCase(".aac") && !substring.equalsIgnoreCase(".wav") &&
                            !substring.equalsIgnoreCase(".m4a") && !substring.equalsIgnoreCase(".amr") && !substring.equalsIgnoreCase(".ogg") && !substring.equalsIgnoreCase(".wma")) {
                        return false;
                    }
                    // Only a non-null bean is added to the list.
                    AudioBean audioBean = AudioBeanUtils.createAudioBeanCheckAvail(pathname, false);
                    if (audioBean != null) {
                        list.add(audioBean);
                    }
                    if (isDeepSearch) {
                        // Posted for each file with a matching extension, carrying whatever
                        // createAudioBeanCheckAvail returned.
                        RxBus.getDefault().post(new ScanEvent(audioBean));
                    }
                    return true;
                }
                if (pathname.isDirectory()) {
                    // Directories recurse whatever their names, because the dotted-name branch
                    // above only handles non-directories; files with no dot are skipped.
                    getAudioFile(list, pathname, isDeepSearch);
                }
                return false;
            });
            return list;
        }
        return null;
    }

    public static List<AudioBean> getAllAudioList() {
        List<AudioBean> resultList = new ArrayList<>();
        List<AudioBean> sdcardAudioList = ScanAudioUtils.getAudioListForSdcard();
        if (sdcardAudioList != null) {
            resultList.addAll(sdcardAudioList);
        }
        if (!resultList.isEmpty())
            AudioBeanUtils.sortByDesc(resultList);
        return resultList;
    }

    public static List<AudioBean> getAudioListForSdcard() {
        List<AudioBean> resultList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppApplication.getInstance().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
            // Any exception while querying or reading stops the loop; the catch below keeps the
            // rows already read.
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                long duration;
                // On Android Q and later the duration column is used; older versions measure each
                // file's duration with a media player.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                } else {
                    duration = ConvertMp3Utils.getAudioDurationForMediaPlayer(path);
                }
                // The extension is taken from the display name after its last dot, for example
                // "track.flac" gives "flac", and a name without a dot gives "unknow".
                int index = name.lastIndexOf('.');
                String extension;
                if (index < 0) {
                    extension = "unknow";
                } else {
                    extension = name.substring(index + 1);
                }
                // The bean holds the formatted duration, both the formatted and raw size, and the
                // extension.
                AudioBean audioBean = new AudioBean(path, name,
                        DurationUtils.stringForTime(duration),
                        com.tools.base.lib.utils.FileUtils.formatFileSize(AppApplication.getInstance(),
                                size), extension, size);
                resultList.add(audioBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when reading fails.
            if (cursor != null) {
                cursor.close();
            }
        }
        return resultList;
    }

}
