package com.tools.audioeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's parts the hub screens use: the media database, the storage volume, the system permission prompt and settings page, a finger on a list row. */
final class UserDevice {
    private UserDevice() {
    }

    private static final List<File> scanned = new ArrayList<>();

    /** The media scanner has indexed these files: the "media" provider answers audio queries with their rows (other tables are empty). */
    static void mediaStore(File... files) {
        scanned.clear();
        scanned.addAll(Arrays.asList(files));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaRows.class).create(info);
    }

    public static class MediaRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};
            MatrixCursor c = new MatrixCursor(cols);
            List<File> rows = new ArrayList<>(uri.getPathSegments().contains("audio") ? scanned : List.of());
            rows.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName())); // title_key order
            for (File f : rows) {
                String name = f.getName();
                c.addRow(new Object[]{rows.indexOf(f) + 1, f.getAbsolutePath(), name, name.replaceFirst("\\.[^.]*$", ""),
                        f.length(), f.length() == 0 ? 0 : Device.probe(f.getAbsolutePath())[0]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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

    /** The device's primary storage volume holds the public folders and the apps' folders (Robolectric keeps them apart and lists no volume); all-files access is off until the user turns it on. */
    static void storage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        ShadowEnvironment.addExternalDir("emulated0");
        allFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    private static void allFilesAccess(int mode) {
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
        shadowOf(Looper.getMainLooper()).idle();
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

    private static String[] answer(Activity activity, int result) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        if (prompt == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            throw new AssertionError("no permission prompt: " + prompt);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) Device.grant(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestedPermissions;
    }

    /** Taps the row of the index-th item (below the list's header rows). */
    static void tap(RecyclerView list, int index) {
        int position = index + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
