/*
 * Robolectric tests for the audio tab of MainActivity: the list of the app folder's files, tapping
 * a row to play it, and each entry of a row's menu. setUp writes two tones into the app folder,
 * builds the main screen and calls Device.storage(). tearDown takes the screen through destroy, so
 * its list stops listening to RxBus before the next test. Rows are read through User.rows, menu
 * entries are chosen with User.menu, and the playlist is checked through a media3 MediaController
 * from User.controller.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.User.controller;
import static com.tools.audioeditor.User.menu;
import static com.tools.audioeditor.User.rows;
import static com.tools.audioeditor.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.LocalAudioEvent;
import com.tools.audioeditor.ui.activity.*;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 16 and 18–21: the audio tab's list, its row menu, share, open with, rename, delete. */
@RunWith(AppRunner.class)
public class AudioListTest {
    private Application app;
    /**
     * Tones of 2 s and 3 s, whose rows show the durations 00:02.0 and 00:03.0.
     */
    private File older, newer;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
        older = Device.tone(new File(Device.appFolder(), "older.mp3"), 2, 440);
        newer = Device.tone(new File(Device.appFolder(), "newer.mp3"), 3, 660);
        // Backdating older by 60 000 ms fixes the order, newer first, whatever the write times
        // were.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        Device.storage();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy(); // its list stops listening to the bus
    }

    @Test
    public void listShowsAppFolderNewestFirstAndReloadsOnEvent() {
        // rows(main, n) is asked for the list holding n rows, here the two files.
        RecyclerView list = rows(main, 2);
        assertEquals("newer.mp3", text(list.getChildAt(0), R.id.filename));
        assertEquals(app.getString(R.string.duration, "00:03.0"), text(list.getChildAt(0), R.id.duration));
        assertEquals("older.mp3", text(list.getChildAt(1), R.id.filename));
        assertEquals(app.getString(R.string.duration, "00:02.0"), text(list.getChildAt(1), R.id.duration));

        Device.tone(new File(Device.appFolder(), "latest.mp3"), 1, 550);
        // Posting the string "get_audio_list" on RxBus makes the tab rescan, and the file written
        // last becomes row 0.
        RxBus.getDefault().post("get_audio_list");
        list = rows(main, 3);
        assertEquals("latest.mp3", text(list.getChildAt(0), R.id.filename));

        // Row 1 is now newer.mp3. Its click starts PlayMusicActivity with the AudioBean inside a
        // bundle and the start flag set.
        list.getChildAt(1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());
        Bundle bundle = play.getBundleExtra(PlayMusicActivity.KEY_INTENT_BUNDLE);
        assertEquals(newer.getAbsolutePath(), ((AudioBean) bundle.getSerializable(PlayMusicActivity.KEY_INTENT_FILE_PATH)).filePath);
        assertTrue(bundle.getBoolean(PlayMusicActivity.KEY_INTENT_START));
    }

    @Test
    public void theTabTakesATapBeforeItIsDrawnAndALocalAudioEventOnAnEmptyList() {
        // Only create() has run, so the tab click arrives before the pager's first layout. The
        // list must still fill once the screen becomes visible.
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).create();
        early.get().findViewById(R.id.tab_2).performClick(); // before the pager's first layout
        early.start().resume().visible();
        assertEquals("newer.mp3", text(rows(early.get(), 2).getChildAt(0), R.id.filename));
        early.pause().stop().destroy();

        // With both files gone, a rescan hides the play bar.
        assertTrue(older.delete() && newer.delete());
        RxBus.getDefault().post("get_audio_list");
        View playBar = User.audioTab(main).getView().findViewById(R.id.playLayout);
        Device.waitFor(() -> playBar.getVisibility() == View.GONE);
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // an error no subscriber takes: on a device, the app ends
        // A LocalAudioEvent on the now-empty list must raise no error into RxJava's global
        // handler. Collecting errors there turns what would be a crash into an assertion.
        RxBus.getDefault().post(new LocalAudioEvent());
        Device.idle(10);
        // The handler is reset before asserting, so a failure does not leave it installed for
        // later tests.
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
        assertEquals(View.GONE, playBar.getVisibility());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        Device.grant(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        RecyclerView list = rows(main, 2);
        Object[][] entries = {
                {R.string.audio_background, AudioBackgroundActivity.class}, {R.string.audio_cut, AudioClipActivity.class},
                {R.string.audio_convert, AudioConvertActivity.class}, {R.string.audio_adjust_volume, AudioAdjustVolumeActivity.class},
                {R.string.audio_speed, AudioAdjustSpeedActivity.class}, {R.string.audio_fade, AudioFadeInOrOutActivity.class},
                {R.string.audio_denoising, AudioDenoisingActivity.class}, {R.string.audio_blend, AudioBlendActivity.class},
                {R.string.space_render, AudioSpaceRenderActivity.class}, {R.string.audio_segment, AudioSegmentActivity.class}};
        // Row 1 is older.mp3. Each entry must start its screen with that file's path in the
        // extras, read back by User.audioIn.
        for (Object[] entry : entries) {
            menu(list, 1, (Integer) entry[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(older.getAbsolutePath(), User.audioIn(next.getExtras()));
        }
    }

    @Test
    public void shareAndOpenWithSendContentUris() throws Exception {
        RecyclerView list = rows(main, 2);
        // Share on row 0 (newer.mp3) wraps an ACTION_SEND in a chooser. Its stream is a content
        // URI under the app's FileProvider authority, not a file path.
        menu(list, 0, R.string.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".mFileprovider", uri.getAuthority());
        // Querying the URI through the content resolver shows that it resolves to newer.mp3 with
        // its byte size.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("newer.mp3", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(newer.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        menu(list, 0, R.string.menu_play_music);
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(uri, view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void renameChangesFileListAndPlaylist() {
        RecyclerView list = rows(main, 2);
        MediaController controller = controller();
        // Renaming row 1 (older.mp3) to "renamed" keeps the .mp3 extension.
        menu(list, 1, R.string.menu_rename);
        User.type("renamed");
        assertEquals(app.getString(R.string.rename_file_success), ShadowToast.getTextOfLatestToast());
        File renamed = new File(Device.appFolder(), "renamed.mp3");
        assertTrue(renamed.exists());
        assertFalse(older.exists());
        // The row and the player's playlist update later. Item 1's media id becomes the new path,
        // while item 0 stays newer.mp3.
        Device.waitFor(() -> "renamed.mp3".equals(text(rows(main, 2).getChildAt(1), R.id.filename)));
        Device.waitFor(() -> controller.getMediaItemCount() == 2 && controller.getMediaItemAt(1).mediaId.equals(renamed.getAbsolutePath()));
        assertEquals(newer.getAbsolutePath(), controller.getMediaItemAt(0).mediaId);
    }

    @Test
    public void renameAFileWithoutExtension() throws Exception {
        File plain = new File(Device.appFolder(), "42"); // an outside file copied in under its content URI's last segment
        java.nio.file.Files.copy(newer.toPath(), plain.toPath());
        plain.setLastModified(System.currentTimeMillis() + 60_000); // the newest, first row
        Device.media(plain);
        RxBus.getDefault().post("get_audio_list");
        // There are three rows now, with the extensionless file in row 0. Renaming it gives a
        // plain "song", with no extension added.
        menu(rows(main, 3), 0, R.string.menu_rename);
        User.type("song");
        assertTrue(new File(Device.appFolder(), "song").exists());
        assertFalse(plain.exists());
    }

    @Test
    public void renameRefusesEmptyBadAndExistingNames() {
        RecyclerView list = rows(main, 2);
        menu(list, 1, R.string.menu_rename);
        // Each bad name gets its own toast and leaves the dialog open for the next try: an empty
        // name, a '?', a '/', or "newer", which clashes with newer.mp3 once the extension is
        // added.
        String[][] cases = {{"", app.getString(R.string.file_name_not_null)}, {"a?b", app.getString(R.string.lllegal_file_name)},
                {"new/er", app.getString(R.string.lllegal_file_name)}, {"newer", app.getString(R.string.file_name_exists)}};
        for (String[] c : cases) {
            User.type(c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue("the name dialog stays open", User.dialog().isShowing());
        }
        assertTrue(older.exists());
        assertTrue(newer.exists());
        // Nothing was created or renamed: the folder still holds exactly the two files.
        assertEquals(2, Device.appFolder().list().length);
    }

    @Test
    public void deleteRemovesFileRowAndPlaylistItem() {
        RecyclerView list = rows(main, 2);
        MediaController controller = controller();
        // The playlist is awaited first, so the later drop to one item shows the delete and not a
        // late load.
        Device.waitFor(() -> controller.getMediaItemCount() == 2);
        menu(list, 0, R.string.menu_delete);
        assertEquals(app.getString(R.string.delete_audio), text(User.dialog(), android.R.id.message));
        // Confirming deletes the file and removes its row and its playlist item, leaving older.mp3
        // in row 0.
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.delete_ed), ShadowToast.getTextOfLatestToast());
        Device.waitFor(() -> !newer.exists());
        list = rows(main, 1);
        assertEquals("older.mp3", text(list.getChildAt(0), R.id.filename));
        Device.waitFor(() -> controller.getMediaItemCount() == 1);
        assertEquals(older.getAbsolutePath(), controller.getMediaItemAt(0).mediaId);
    }

    @Test
    public void sendToMusicAfterAllowingAllFilesAccess() {
        RecyclerView list = rows(main, 2);
        menu(list, 1, R.string.menu_send_to);
        // Send to asks for all-files access first. Device.allowAllFiles grants it, and then the
        // directory dialog appears.
        Device.allowAllFiles(main);
        assertEquals(app.getString(R.string.select_directory), text(User.dialog(), android.R.id.message));
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "older.mp3");
        // The copy goes to the public Music folder under the same name, and the toast carries its
        // full path.
        Device.waitFor(() -> app.getString(R.string.save_to, copy.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(older.length(), copy.length());

        // A second send finds the copy already there, refuses with file_exists and leaves the
        // copy's size unchanged.
        menu(list, 1, R.string.menu_send_to);
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(older.length(), copy.length());
    }
}
