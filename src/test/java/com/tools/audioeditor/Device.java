package com.tools.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import androidx.media3.session.MediaSessionService;

import com.tools.audioeditor.service.PlayMusicService;

import org.conscrypt.Conscrypt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the device does for the app under Robolectric: its TLS provider's name, the media info it reads from files, the permissions a user grants. */
public final class Device {
    private Device() {
    }

    /** A device registers its TLS provider as "AndroidOpenSSL" (Robolectric registers Conscrypt as "Conscrypt"); RetrofitManager asks for it by that name. */
    static synchronized void securityProvider() {
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build());
        }
    }

    private static IBinder playService;

    /** The system starts the app's media session service when the app binds to it (Robolectric binds nothing by itself). */
    public static void services() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName(app, PlayMusicService.class);
        if (playService == null) { // one service per JVM, as media3 keeps its sessions in a static registry
            playService = Robolectric.buildService(PlayMusicService.class).create().get()
                    .onBind(new Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(cn));
        }
        shadowOf(app).setComponentNameAndServiceForBindService(cn, playService);
    }

    /** The user taps "allow". */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The media framework reads each file's real duration, bit rate and tracks (here with ffprobe); MediaPlayer learns files made later on the fly. */
    public static void media(File... files) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo((int) probe(path(ds))[0], 0));
        for (File f : files) {
            long[] p = probe(f.getAbsolutePath());
            String path = f.getAbsolutePath();
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(p[0]));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(p[1]));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, String.valueOf(p[2] + p[3]));
            if (p[2] > 0) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            if (p[3] > 0) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(p[4]));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(p[5]));
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) p[0], 0));
        }
    }

    /** The app folder (getExternalFilesDir(DIRECTORY_MUSIC)). */
    public static File appFolder() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    }

    /** Makes a test input with ffmpeg: a tone of the given length (format from the name), registered as media. */
    public static File tone(File out, double seconds, int hz) {
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds, "-ar", "44100", out.getAbsolutePath());
        media(out);
        return out;
    }

    /** A short mp4 video, with a tone track or without audio, registered as media. */
    public static File video(File out, double seconds, boolean withAudio) {
        String d = String.valueOf(seconds);
        if (withAudio) {
            ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=160x120:d=" + d, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + d,
                    "-shortest", "-pix_fmt", "yuv420p", out.getAbsolutePath());
        } else {
            ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=160x120:d=" + d, "-pix_fmt", "yuv420p", out.getAbsolutePath());
        }
        media(out);
        return out;
    }

    static void ffmpeg(String... args) {
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.List.of("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(java.util.List.of(args));
        try {
            new File(args[args.length - 1]).getParentFile().mkdirs();
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper while background work (ffmpeg, threads) goes on, until done holds or 20 s pass. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    private static String path(DataSource ds) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(ds);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {duration ms, bit rate, audio streams, video streams, width, height} */
    static long[] probe(String path) {
        long[] r = new long[6];
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration,bit_rate:stream=codec_type,width,height", "-of", "default=nw=1", path)
                    .redirectErrorStream(true).start();
            for (String line : new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] kv = line.trim().split("=", 2);
                if (kv.length < 2 || kv[1].equals("N/A")) continue;
                switch (kv[0]) {
                    case "duration": r[0] = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                    case "bit_rate": r[1] = Long.parseLong(kv[1]); break;
                    case "codec_type": r[kv[1].equals("audio") ? 2 : 3]++; break;
                    case "width": r[4] = Long.parseLong(kv[1]); break;
                    case "height": r[5] = Long.parseLong(kv[1]); break;
                }
            }
            p.waitFor();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return r;
    }
}
