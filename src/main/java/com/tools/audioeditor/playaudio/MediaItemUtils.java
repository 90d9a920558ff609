/*
 * Converts AudioBean entries into Media3 MediaItem objects, one per bean in list order, keyed by
 * file path.
 */
package com.tools.audioeditor.playaudio;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;

import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaItemUtils {

    /**
     * Returns null, not an empty list, for null or empty input, so callers must check for null.
     */
    public static List<MediaItem> createMediaItems(List<AudioBean> audios) {
        if (audios == null || audios.isEmpty()) {
            return null;
        }
        List<MediaItem> mediaItemList = new ArrayList<>();
        for (AudioBean audioBean : audios) {
            mediaItemList.add(createMediaItem(audioBean));
        }
        return mediaItemList;
    }

    /**
     * filePath serves as both media id and URI, and the bean is kept as the tag so the bean can be
     * read back from a playing item. The metadata has a fixed artist of "unknown" and uses the
     * launcher icon as artwork.
     */
    public static MediaItem createMediaItem(AudioBean audioBean) {
        return new MediaItem.Builder()
                .setMediaId(audioBean.filePath)
                .setUri(Uri.parse(audioBean.filePath))
                .setTag(audioBean)
                .setMediaMetadata(new MediaMetadata.Builder()
                        .setArtist("unknown")
                        .setTitle(FileUtils.getFileNameByFileName(audioBean.fileName))
                        .setArtworkUri(ResourcesUtils.resources2Uri(R.mipmap.ic_launcher))
                        .build())
                .build();
    }
}
