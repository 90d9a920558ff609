/*
 * Builds AudioBean objects for files, copies them and sorts lists of them newest first. Creation
 * from a file is delegated to the AudioListLoader singleton, and createAudioBeanCheckAvail puts
 * existence and audio-type checks in front of that call.
 */
package com.tools.audioeditor.utils;

import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.base.lib.utils.MediaFileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioBeanUtils {

    /**
     * 创建音频bean 前验证是否合法
     *
     * @param file
     * @param loadOther
     * @return
     */
    public static AudioBean createAudioBeanCheckAvail(File file, boolean loadOther) {
        if (file == null) {
            return null;
        }
        // A null, missing, unrecognised or non-audio file yields null rather than a bean.
        if (file.exists()) {
            MediaFileUtils.MediaFileType fileType = MediaFileUtils.getFileType(file.getPath());
            if (fileType != null && MediaFileUtils.isAudioFileType(fileType.fileType)) {
                return createAudioBean(file, loadOther);
            }
        }
        return null;
    }

    public static AudioBean createAudioBean(File file, boolean loadOther) {
        return AudioListLoader.getInstance().createAudioBean(file, loadOther);
    }

    public static AudioBean createAudioBean(AudioBean audioBean) {
        if (audioBean != null) {
            // Copies only the six listed fields into a fresh bean; any other field stays at its
            // default.
            AudioBean result = new AudioBean();
            result.filePath = audioBean.filePath;
            result.fileName = audioBean.fileName;
            result.duration = audioBean.duration;
            result.fileSize = audioBean.fileSize;
            result.format = audioBean.format;
            result.lastModified = audioBean.lastModified;
            return result;
        }
        return null;
    }

    public static void sortByDesc(List<AudioBean> audioList) {
        // Sorts the given list in place, so the list must not be null.
        Collections.sort(audioList, new AudioComparator());
    }

    public static class AudioComparator implements Comparator<AudioBean> {
        @Override
        public int compare(AudioBean o1, AudioBean o2) {
            // The arguments are swapped to get descending order, and Long.compare avoids the
            // overflow a subtraction could hit; for example, a lastModified of 200 sorts before
            // 100.
            return Long.compare(o2.lastModified, o1.lastModified);
        }
    }

}
