/*
 * Maps file extensions to drawable icon ids through a static table filled once at class load. Only
 * audio extensions are registered, all sharing one icon, and lookups ignore case.
 */
package com.tools.audioeditor.filemanager;

import com.tools.audioeditor.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件扩展名对应的图标
 */
public final class MimeTypes {
    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        String[] audios = {"mp3", "wav", "flac", "aac", "m4a", "amr", "ogg", "wma", "ape", "opus", "mid"};
        for (String ext : audios) {
            ICONS.put(ext, R.drawable.icon_file_audio);
        }
    }

    private MimeTypes() {
    }

    /**
     * ext不带点，未知类型返回0
     */
    public static int getIconForExt(String ext) {
        if (ext == null) {
            return 0;
        }
        // Keys are stored lowercase, so lowercasing with the root locale lets "MP3" match "mp3"
        // whatever the device language is.
        Integer icon = ICONS.get(ext.toLowerCase(Locale.ROOT));
        return icon == null ? 0 : icon;
    }
}
