/*
 * Reads the total and free bytes of the filesystem behind a path with StatFs. It marks the result
 * as external storage (11) or internal storage (10). It formats the result through the
 * sdcard_space_info string resource, with the available size first and the total second.
 */
package com.tools.base.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tools.base.lib.R;
import com.tools.base.lib.bean.SDCardInfo;

import java.io.File;

public class RomUtils {


    public static String getSdcardSpaceInfo(SDCardInfo sdCardInfo, Context context) {
        if (sdCardInfo != null) {
            String sdcardSize = FileUtils.formatFileSize(context, sdCardInfo.totalSize);
            String availableSize = FileUtils.formatFileSize(context, sdCardInfo.availableSize);
            return context.getString(R.string.sdcard_space_info, availableSize, sdcardSize);
        } else {
            // With no info, both placeholders get the literal "0".
            return context.getString(R.string.sdcard_space_info, "0", "0");
        }
    }

    /**
     * 获取SD卡的空间信息（字节）
     */
    public static SDCardInfo getSDCardInfo() {
        SDCardInfo sdCardInfo = getSizeInfo(Environment.getExternalStorageDirectory());
        // getSizeInfo always sets type 10, so only this external-storage path changes it to 11. A
        // null result from a failed StatFs is passed through unchanged.
        if (sdCardInfo != null) {
            // 11: SD卡
            sdCardInfo.type = 11;
        }
        return sdCardInfo;
    }

    /**
     * 获取内部存储的空间信息（字节）
     */
    public static SDCardInfo getInternalInfo() {
        SDCardInfo sdCardInfo = getSizeInfo(Environment.getDataDirectory());
        if (sdCardInfo != null) {
            // 10: 内部存储
            sdCardInfo.type = 10;
        }
        return sdCardInfo;
    }

    /**
     * 获取指定路径所在存储的总空间和可用空间
     */
    public static SDCardInfo getSizeInfo(File path) {
        // Each byte count is block size times block count: 4096-byte blocks with 1,000 available
        // give 4,096,000 available bytes. Any exception, for example from a bad path, gives null.
        try {
            //获取路径所在文件系统的状态
            final StatFs statFs = new StatFs(path.getPath());
            //获取Block的SIZE
            final long blockSize = statFs.getBlockSizeLong();

            //获取BLOCK 数量

            final long totalBlocks = statFs.getBlockCountLong();
            //可使用的Block 数量
            final long availableBlocks = statFs.getAvailableBlocksLong();

            //总空间和可用空间的大小
            return new SDCardInfo(10, blockSize * totalBlocks, availableBlocks * blockSize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
