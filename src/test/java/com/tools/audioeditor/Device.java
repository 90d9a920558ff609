package com.tools.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import androidx.media3.session.MediaSessionService;

import com.tools.audioeditor.service.PlayMusicService;

import org.conscrypt.Conscrypt;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the device does for the app under Robolectric: its TLS provider's name, storage, permission prompts, media database and the media info it reads from files. */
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

    /** The user taps "allow" on the system prompt the activity last raised. */
    static void allow(Activity activity) {
        answer(activity, PackageManager.PERMISSION_GRANTED);
    }

    /** The user taps "don't allow"; the system asks again later unless this was the second refusal (never). */
    static void deny(Activity activity, boolean never) {
        for (String p : answer(activity, PackageManager.PERMISSION_DENIED)) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, !never);
        }
    }

    /** The system's prompt hands the answer back as it does on a device, through the activity's result dispatch. */
    private static String[] answer(Activity activity, int result) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        if (prompt == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            throw new AssertionError("no permission prompt: " + prompt);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) grant(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestedPermissions;
    }

    /** The primary storage volume holds the public folders and the apps' folders (Robolectric keeps them apart and lists no volume); all-files access is off until the user turns it on. */
    static void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        ShadowEnvironment.addExternalDir("emulated0");
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** On the settings page the activity opened, the user turns on all-files access and comes back. */
    static void allowAllFiles(Activity activity) {
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        if (!Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(page.intent.getAction())) {
            throw new AssertionError("no all-files settings page: " + page.intent);
        }
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        idle(10);
    }

    /** The media scanner has indexed these audio files (and no video yet): the "media" provider answers with their rows. */
    static void mediaDatabase(File... audio) {
        MediaDatabase.audio.clear();
        MediaDatabase.audio.addAll(Arrays.asList(audio));
        MediaDatabase.videos.clear();
        Robolectric.buildContentProvider(MediaDatabase.class).create("media");
    }

    /** The device's media database: audio queries get the indexed audio files (in title order), the others the indexed videos, in the columns asked. */
    public static class MediaDatabase extends ContentProvider {
        static final List<File> audio = new ArrayList<>();
        static final List<File> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            String limit = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            return limit != null && !limit.endsWith("offset 0") ? new MatrixCursor(projection) : query(uri, projection, null, null, null); // one page holds all
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return uri.getPathSegments().contains("audio") ? audioRows() : videoRows(projection);
        }

        private static Cursor audioRows() {
            String[] cols = {android.provider.MediaStore.Audio.Media._ID, android.provider.MediaStore.Audio.Media.DATA,
                    android.provider.MediaStore.Audio.Media.DISPLAY_NAME, android.provider.MediaStore.Audio.Media.TITLE,
                    android.provider.MediaStore.Audio.Media.SIZE, android.provider.MediaStore.Audio.Media.DURATION};
            MatrixCursor c = new MatrixCursor(cols);
            List<File> rows = new ArrayList<>(audio);
            rows.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName())); // title_key order
            for (File f : rows) {
                String name = f.getName();
                c.addRow(new Object[]{rows.indexOf(f) + 1, f.getAbsolutePath(), name, name.replaceFirst("\\.[^.]*$", ""),
                        f.length(), f.length() == 0 ? 0 : probe(f.getAbsolutePath())[0]});
            }
            return c;
        }

        private static Cursor videoRows(String[] projection) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < videos.size(); i++) {
                File f = videos.get(i);
                long[] p = probe(f.getPath());
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    row[k] = col.equals("_id") ? i + 1 : col.equals("_data") ? f.getPath() : col.equals("mime_type") ? "video/mp4"
                            : col.equals("width") ? p[4] : col.equals("height") ? p[5] : col.equals("duration") ? p[0]
                            : col.equals("_size") ? f.length() : col.equals("bucket_display_name") ? "Movies"
                            : col.equals("_display_name") ? f.getName() : col.contains("bucket_id") ? 1
                            : col.contains("count") ? videos.size() : col.startsWith("date_") ? f.lastModified() / 1000 : 0;
                }
                c.addRow(row);
                if (projection[projection.length - 1].contains("count")) break;
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().contains("audio") ? null : "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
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

    /** The main looper runs ms of its clock (no real time passes). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper while background work (ffmpeg, threads) goes on, until done holds or 20 s pass. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle(10);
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

    /** "codec sample_rate channels" of the file's first audio stream. */
    static String audioStream(File f) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                    "stream=codec_name,sample_rate,channels", "-of", "csv=p=0", f.getPath()).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            p.waitFor();
            return out.replace(',', ' ');
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
