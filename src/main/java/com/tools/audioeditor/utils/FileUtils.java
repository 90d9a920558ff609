package com.tools.audioeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.tools.audioeditor.R;
import com.tools.audioeditor.provider.ShareFileProvider;
import com.tools.base.lib.utils.ThreadUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class FileUtils {

    public static void rename(String oldFilePath, String newFilePath) {
        new File(oldFilePath).renameTo(new File(newFilePath));
    }

    public static String getNowString(final DateFormat format) {
        return millis2String(System.currentTimeMillis(), format);
    }

    public static void deleteFileForBackground(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        ThreadUtils.startThread(() -> {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        });

    }

    public static String millis2String(final long millis, final DateFormat format) {
        return format.format(new Date(millis));
    }

    public static boolean hasAvailableSpace() {
        long available = getAvailableExternalMemorySize();
        return available > 10 * 1024 * 1024;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableExternalMemorySize() throws IllegalArgumentException {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return blockSize * availableBlocks;
        } else {
            return 0;
        }
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void updataAudio(Context context, String filePath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                    (path, uri) -> {
                        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        localIntent.setData(uri);
                        context.sendBroadcast(localIntent);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playMusicForOther(Context context, String filePath) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        File file = new File(filePath);
        if (!file.exists())
            return;

        Uri uri = ShareFileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".mFileprovider", file);
        intent.setDataAndType(uri, "audio/*");


        try {
            context.startActivity(Intent.createChooser(intent, "打开方式"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getExtension(String fileName) {
        return fileName.lastIndexOf(".") == -1 ? "" : fileName.substring(
                fileName.lastIndexOf(".") + 1, fileName.length());
    }

    public static void seneAudioFile(Context context, List<File> fileList) {
        if (fileList == null || fileList.isEmpty())
            return;

        Intent intent;
        List<Uri> fileUris = new ArrayList<>();
        for (File item : fileList) {
            Uri uri = ShareFileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".mFileprovider", item);
            fileUris.add(uri);
        }

        if (fileUris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setDataAndType(fileUris.get(0), "*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(fileUris));
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setDataAndType(fileUris.get(0), "*/*");
            intent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_to));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static String getFileSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        int dot = filePath.lastIndexOf(".");
        return dot <= filePath.lastIndexOf("/") ? "" : filePath.substring(dot);
    }

    public static String getFileNameWithoutSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        String fileName = getFileNameWithSuffix(filePath);
        return getFileNameByFileName(fileName);
    }

    public static String getFileNameWithSuffix(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int start = 0;
        int lastSlash = filePath.lastIndexOf("/");
        if (lastSlash != -1) {
            start = lastSlash + 1;
        }
        return filePath.substring(start);
    }

    public static String getFileName(File file) {
        if (file == null) {
            return null;
        }
        return getFileName(file.getPath());
    }

    public static String getFileNameByFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        int dot = fileName.indexOf(".");
        if (dot == -1) {
            return fileName;
        }
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        int start = filePath.lastIndexOf("/") + 1;
        int end = filePath.lastIndexOf(".");
        int space = end - start;
        if (space <= 0) {
            end = filePath.length();
        }
        return filePath.substring(start, end);
    }


}
