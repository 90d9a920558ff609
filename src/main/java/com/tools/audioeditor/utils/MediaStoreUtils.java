package com.tools.audioeditor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class MediaStoreUtils {
    public static Point getVideoSize(String videoPath) {
        if (TextUtils.isEmpty(videoPath)){
            return new Point(0, 0);
        }
        Point point = new Point();
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            point.x = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            point.y = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
            return new Point(0, 0);
        }

        return point;
    }

    public static void deleteDoc(Context context, String docUri) {
        try {
            Uri localUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(localUri, "_data=?", new String[]{docUri});

            File file = new File(docUri);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, docUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteVideo(Context context, String videoUri) {
        try {
            Uri localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(localUri, "_data=?", new String[]{videoUri});

            File file = new File(videoUri);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, videoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteMusic(Context context, String musicUri) {
        try {
            Uri localUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(localUri, "_data=?", new String[]{musicUri});

            File file = new File(musicUri);
            if (file.exists()) {
                file.delete();
            }
            updateMediaStore(context, musicUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deletePhoto(Context context, String photoUri) {
        try {
            Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            context.getContentResolver().delete(localUri, "_data=?", new String[]{photoUri});

            updateMediaStore(context, photoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void updateMediaStore(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (path1, uri) -> {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                });
    }
}
