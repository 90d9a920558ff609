/*
 * Empties a directory tree but keeps the top directory itself.
 */
package com.tools.audioeditor.utils;

import java.io.File;

/**
 * 音频临时文件清理
 */
public final class AudioCatchUtils {

    private AudioCatchUtils() {
    }

    /**
     * 同步删除目录下的所有文件，目录本身保留，调用后即可往目录里写新文件
     */
    public static void cleanCatch(String dir) {
        // listFiles returns null when the path is missing or is not a directory.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first, because a directory that is not empty cannot be deleted.
                cleanCatch(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
