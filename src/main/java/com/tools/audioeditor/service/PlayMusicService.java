/*
 * Hosts a single ExoPlayer inside a media session service, so playback continues in the background
 * and controllers can connect to it. The player and session are built in onCreate, handed to every
 * connecting controller by onGetSession, and released in onDestroy. Items that controllers add
 * pass through onAddMediaItems, which fills in a playable URI from the media id when an item has
 * none.
 */
package com.tools.audioeditor.service;

import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台播放服务，播放列表由MediaPlayerControllerManager通过MediaController填充
 */
public class PlayMusicService extends MediaSessionService {
    private MediaSession mMediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing true lets the player manage audio focus itself. Noisy handling pauses playback
        // when the audio output becomes noisy, for example when headphones are unplugged.
        ExoPlayer player = new ExoPlayer.Builder(this)
                .setAudioAttributes(AudioAttributes.DEFAULT, true)
                .setHandleAudioBecomingNoisy(true)
                .build();
        mMediaSession = new MediaSession.Builder(this, player)
                .setCallback(new MediaSession.Callback() {
                    @Override
                    public ListenableFuture<List<MediaItem>> onAddMediaItems(MediaSession mediaSession, MediaSession.ControllerInfo controller, List<MediaItem> mediaItems) {
                        // mediaId就是文件路径，跨进程传来的条目没有uri时用它补上
                        List<MediaItem> items = new ArrayList<>();
                        for (MediaItem item : mediaItems) {
                            // An item with a local configuration already carries a URI and passes
                            // through unchanged; any other item is rebuilt with its mediaId as the
                            // URI.
                            items.add(item.localConfiguration != null ? item : item.buildUpon().setUri(item.mediaId).build());
                        }
                        return Futures.immediateFuture(items);
                    }
                })
                .build();
    }

    @Nullable
    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return mMediaSession;
    }

    @Override
    public void onDestroy() {
        if (mMediaSession != null) {
            // The player is released separately because releasing the session does not release it.
            // Nulling the field keeps a second onDestroy from releasing twice.
            mMediaSession.getPlayer().release();
            mMediaSession.release();
            mMediaSession = null;
        }
        super.onDestroy();
    }
}
