/*
 * Exercises the batch edit screen reached from the home list: ticking rows, select all, deleting,
 * handing one file to merge, the toasts for an empty selection, and copying files out to Music or
 * to a folder picked in the file browser. setUp writes three one-second tones into the app folder
 * with staggered modification times and builds the home activity. Each test then reaches the
 * editor through editor() or a long press. tearDown destroys that home activity so the next test
 * builds a fresh one.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.User.layout;
import static com.tools.audioeditor.User.rows;
import static com.tools.audioeditor.User.tapButton;
import static com.tools.audioeditor.User.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.EditorAudioListActivity;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.audioeditor.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 22 and 23: batch edit of the app folder's files, and copying them out to Music or a chosen folder. */
@RunWith(AppRunner.class)
public class BatchEditTest {
    /**
     * The application is used to resolve the expected strings. a, b and c are the three tones
     * written in setUp. home is the controller that tearDown winds down.
     */
    private Application app;
    private File a, b, c;
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
        a = Device.tone(new File(Device.appFolder(), "a.mp3"), 1, 440);
        b = Device.tone(new File(Device.appFolder(), "b.mp3"), 1, 550);
        c = Device.tone(new File(Device.appFolder(), "c.mp3"), 1, 660);
        // a is made two minutes old and b one minute old, so c is the newest file. The tests
        // expect the list newest first: ticking rows 0 and 1 deletes c and b, and a long press on
        // row 1 picks b.
        a.setLastModified(System.currentTimeMillis() - 120_000);
        b.setLastModified(System.currentTimeMillis() - 60_000);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        // The home list is expected to hold all three files before any test starts.
        rows(main, 3);
    }

    @After
    public void tearDown() {
        home.pause().stop().destroy();
    }

    /**
     * The button in the audio tab's view starts the editor. Its list is waited on until the
     * adapter reports the same three files as setUp.
     */
    private EditorAudioListActivity editor() {
        User.audioTab(main).getView().findViewById(R.id.btn).performClick();
        EditorAudioListActivity editor = User.next(main, EditorAudioListActivity.class);
        RecyclerView list = editor.findViewById(R.id.recyclerview);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 3);
        return editor;
    }

    private RecyclerView list(EditorAudioListActivity editor) {
        return layout(editor.findViewById(R.id.recyclerview));
    }

    /**
     * Device.idle(10) runs first so that the selection count shown in titleName is read after the
     * latest tap.
     */
    private String title(EditorAudioListActivity editor) {
        Device.idle(10);
        return text(editor, R.id.titleName);
    }

    @Test
    public void selectSelectAllAndDeleteN() throws Exception {
        MediaController controller = User.controller();
        Device.waitFor(() -> controller.getMediaItemCount() == 3);
        EditorAudioListActivity editor = editor();
        // The count goes 0, 1 after one tick, 3 after select all (whose label flips to
        // un_selector_all), 0 after a second select all, then 1 and 2.
        assertEquals(app.getString(R.string.select_audio_count, 0), title(editor));
        list(editor).getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals(app.getString(R.string.select_audio_count, 1), title(editor));
        editor.findViewById(R.id.selectall).performClick();
        assertEquals(app.getString(R.string.select_audio_count, 3), title(editor));
        assertEquals(app.getString(R.string.un_selector_all), text(editor, R.id.selectall));
        editor.findViewById(R.id.selectall).performClick();
        assertEquals(app.getString(R.string.select_audio_count, 0), title(editor));
        list(editor).getChildAt(0).performClick(); // a tap on the row ticks it too
        assertEquals(app.getString(R.string.select_audio_count, 1), title(editor));
        list(editor).getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals(app.getString(R.string.select_audio_count, 2), title(editor));

        editor.findViewById(R.id.delete).performClick();
        // The confirmation dialog quotes the number of ticked files, here 2.
        assertEquals(app.getString(R.string.delete_x_audio, 2), text(User.dialog(), android.R.id.message));
        User.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (b.exists() || c.exists()) Thread.sleep(1); // the files go on a worker thread, the main thread idle
        list(editor); // meanwhile the list is laid out again
        // The recyclerview is looked up again inside the condition because the list is laid out
        // anew after the delete.
        Device.waitFor(() -> editor.findViewById(R.id.recyclerview) != null && list(editor).getAdapter().getItemCount() == 1);
        assertFalse(c.exists());
        assertFalse(b.exists());
        assertTrue(a.exists());
        // The only survivor, a.mp3, must show both in the editor and in the home list.
        assertEquals("a.mp3", text(list(editor).getChildAt(0), R.id.filename));
        assertEquals("a.mp3", text(rows(main, 1).getChildAt(0), R.id.filename));
        Device.waitFor(() -> controller.getMediaItemCount() == 1);
        // The media id of each queue item is the file's absolute path.
        assertEquals(a.getAbsolutePath(), controller.getMediaItemAt(0).mediaId);
    }

    @Test
    public void longPressOnTheListOpensBatchEditWithThatRowTicked() {
        // Row 1 is b, given the newest-first order, so merge receives b's path and the editor
        // closes behind it.
        rows(main, 3).getChildAt(1).performLongClick();
        EditorAudioListActivity editor = User.next(main, EditorAudioListActivity.class);
        assertEquals(app.getString(R.string.select_audio_count, 1), title(editor));
        editor.findViewById(R.id.merge_audio).performClick();
        Intent merge = shadowOf(editor).getNextStartedActivity();
        assertEquals(AudioMergeActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), User.audioIn(merge.getExtras()));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void nothingSelectedGivesItsToast() {
        EditorAudioListActivity editor = editor();
        editor.findViewById(R.id.delete).performClick();
        assertEquals(app.getString(R.string.delete_not_null), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.merge_audio).performClick();
        assertEquals(app.getString(R.string.select_merge_list), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.copy).performClick();
        assertEquals(app.getString(R.string.please_check_copy_file), ShadowToast.getTextOfLatestToast());
        assertEquals(3, Device.appFolder().list().length);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void copySelectedToMusicSkippingExistingNames() throws Exception {
        // A one-byte b.mp3 is placed in Music beforehand, so the copy must skip that name rather
        // than overwrite it.
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        Files.write(new File(music, "b.mp3").toPath(), new byte[]{1});
        EditorAudioListActivity editor = editor();
        editor.findViewById(R.id.selectall).performClick();
        editor.findViewById(R.id.copy).performClick();
        // Copy first asks where to copy. The positive button sends the files to Music.
        assertEquals(app.getString(R.string.select_directory), text(User.dialog(), android.R.id.message));
        tapButton(AlertDialog.BUTTON_POSITIVE);
        // The copy_to_file toast naming the Music path marks the end of the copy.
        Device.waitFor(() -> app.getString(R.string.copy_to_file, music.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.file_exists_skeep, "b.mp3")));
        // a and c arrive at full length, while b stays at the one byte written before.
        assertEquals(a.length(), new File(music, "a.mp3").length());
        assertEquals(c.length(), new File(music, "c.mp3").length());
        assertEquals(1, new File(music, "b.mp3").length());
    }

    @Test
    public void copySelectedIntoAChosenFolderThenOpenACopy() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // A one-byte a.mp3 in Download is the name clash for this copy.
        File target = new File(root, "Download");
        target.mkdirs();
        Files.write(new File(target, "a.mp3").toPath(), new byte[]{1});
        EditorAudioListActivity editor = editor();
        editor.findViewById(R.id.selectall).performClick();
        editor.findViewById(R.id.copy).performClick();
        // The negative button opens the file browser instead of copying to Music.
        tapButton(AlertDialog.BUTTON_NEGATIVE);
        FileListActivity folders = User.next(editor, FileListActivity.class);
        RecyclerView files = layout(folders.findViewById(R.id.recyclerView));
        // The Download row is found by its name label, since its position depends on what else the
        // root holds.
        int row = -1;
        for (int i = 0; i < files.getChildCount(); i++) {
            if ("Download".equals(text(files.getChildAt(i), R.id.name))) row = i;
        }
        files.getChildAt(row).performClick();
        // The breadcrumb index is the number of parts in the root path split on "/" minus one. For
        // a root of "/x/y" the split gives "", "x" and "y", three parts, so Download's crumb is at
        // index 2.
        assertEquals("Download", text(layout(folders.findViewById(R.id.dirRecyclerView)).getChildAt(root.getAbsolutePath().split("/").length - 1), R.id.name));
        // R.id.past pastes the ticked files into the folder now open.
        folders.findViewById(R.id.past).performClick();
        Device.waitFor(() -> app.getString(R.string.copy_to_file, target.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.file_exists_skeep, "a.mp3")));
        assertEquals(1, new File(target, "a.mp3").length());
        assertEquals(b.length(), new File(target, "b.mp3").length());
        assertEquals(c.length(), new File(target, "c.mp3").length());

        // After the paste the list shows Download's contents, a, b and c, with b.mp3 in row 1.
        files = layout(folders.findViewById(R.id.recyclerView));
        assertEquals(3, files.getChildCount());
        assertEquals("b.mp3", text(files.getChildAt(1), R.id.name));
        files.getChildAt(1).performClick();
        // The started intent wraps the view intent under EXTRA_INTENT. That inner intent carries
        // the audio/mpeg type and a content URI from the app's file provider.
        Intent open = shadowOf(folders).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/mpeg", open.getType());
        Uri uri = open.getData();
        assertEquals(app.getPackageName() + ".mFileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Download/b.mp3"));
    }

    @Test
    public void pasteWithNothingToCopyLeavesTheFolderAsItIs() {
        File root = Environment.getExternalStorageDirectory();
        // The browser is opened on the storage root directly, with no files chosen for copying, so
        // paste has nothing to do.
        FileListActivity folders = User.open(FileListActivity.class, host -> FileListActivity.startFileListActivity(host, root.getAbsolutePath()));
        String[] before = root.list();
        folders.findViewById(R.id.past).performClick();
        assertArrayEquals(before, root.list());
        assertFalse(folders.isFinishing());
    }
}
