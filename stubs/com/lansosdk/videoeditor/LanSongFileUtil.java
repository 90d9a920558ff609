// Stand-in for the LanSoEditor SDK's LanSongFileUtil (not served by any registry): only the file-exists check is called.
package com.lansosdk.videoeditor;

import java.io.File;

public class LanSongFileUtil {

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }
}
