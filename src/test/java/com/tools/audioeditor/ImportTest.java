/*
 * Robolectric tests of the app's import flows, run end to end. One picks audio files from the
 * Download folder into the app folder. One copies a file another app hands over by content URI and
 * plays it. One covers a URI that can't be read. setUp makes fresh services and storage through
 * Device, then clears FileProvider's cached roots so content URIs resolve against the new folders.
 * Each test acts through the User and Device helpers and judges the outcome from toasts, the
 * intents the activities start, and the files left in the app folder.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.User.layout;
import static com.tools.audioeditor.User.rows;
import static com.tools.audioeditor.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.ui.activity.ImportAudioActivity;
import com.tools.audioeditor.ui.activity.LoadingExternalAudioActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.SplashActivity;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 24 and 25: import from the device's storage, and an audio file opened from another app. */
@RunWith(AppRunner.class)
public class ImportTest {
    private Application app;
    /**
     * The Download folder under external storage; the tests fill it with source files.
     */
    private File download;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.services();
        Device.storage();
        download = new File(Environment.getExternalStorageDirectory(), "Download");
        // Must run after Device.storage(), so the roots FileProvider builds next come from the new
        // external storage directory.
        freshProviderPaths();
    }

    /** FileProvider keeps its roots per process; each test here has new storage folders. */
    private static void freshProviderPaths() throws ReflectiveOperationException {
        // The private static field is read by reflection and then cast to a Map; if the field is
        // missing or renamed, setUp throws.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Reads the R.id.name text of each child the RecyclerView has laid out, in on-screen order;
     * rows that aren't laid out are not included.
     */
    private List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.name));
        return names;
    }

    @Test
    public void importCopiesCheckedAudioFilesIntoTheAppFolder() throws Exception {
        // b.mp3 already sits in the app folder (1 s at 440 Hz). A 3 s b.mp3 in Download gives the
        // import a name clash, so the test can check which copy survives.
        File kept = Device.tone(new File(Device.appFolder(), "b.mp3"), 1, 440);
        File x = Device.tone(new File(download, "x.mp3"), 2, 550);
        File y = Device.tone(new File(download, "y.wav"), 1, 660);
        Device.tone(new File(download, "b.mp3"), 3, 770);
        // A non-audio file, which must not appear in the importer's list at the check below.
        Files.write(new File(download, "notes.txt").toPath(), new byte[]{1});
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // Before the import, the home list holds only the app folder's single b.mp3.
        rows(main, 1);
        User.audioTab(main).getView().findViewById(R.id.importAudio).performClick();
        // The import tap asks for all-files access, so it is granted after the click.
        Device.allowAllFiles(main);
        ImportAudioActivity importer = User.next(main, ImportAudioActivity.class);
        RecyclerView files = layout(importer.findViewById(R.id.recyclerView));
        // Finds the Download row by its name rather than its position, then opens it.
        files.getChildAt(names(files).indexOf("Download")).performClick();
        // Lays the list out again, since the click replaced its rows with the folder's contents.
        files = layout(files);
        assertEquals(List.of("b.mp3", "x.mp3", "y.wav"), names(files));

        // Pressing import with nothing checked must only show the place_check_audio toast.
        importer.findViewById(R.id.importAudio).performClick();
        assertEquals(app.getString(R.string.place_check_audio), ShadowToast.getTextOfLatestToast());

        // Checks all three audio rows, including the clashing b.mp3.
        for (int i = 0; i < 3; i++) files.getChildAt(i).performClick();
        importer.findViewById(R.id.importAudio).performClick();
        // The importer finishes once copying ends, so the toasts below are final.
        Device.waitFor(importer::isFinishing);
        assertEquals(app.getString(R.string.import_complete), ShadowToast.getTextOfLatestToast());
        // The clashing name is skipped with its own toast, while the overall import still reports
        // complete.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.file_exists_skeep, "b.mp3")));
        assertEquals(x.length(), new File(Device.appFolder(), "x.mp3").length());
        assertEquals(y.length(), new File(Device.appFolder(), "y.wav").length());
        // probe()[0] is the duration in ms, so equal values show the app folder still holds the 1
        // s b.mp3, not the 3 s one.
        assertEquals(Device.probe(kept.getAbsolutePath())[0], Device.probe(new File(Device.appFolder(), "b.mp3").getAbsolutePath())[0]);
        // b, x and y: the list now has the two new files.
        rows(main, 3);
        home.pause().stop().destroy();
    }

    /**
     * The intent another app sends to open an MP3, with permission to read the URI.
     */
    private Intent view(Uri uri) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** The other app's provider hands out the file's bytes for its content URI. */
    private Uri shared(File file) {
        // The URI comes from the app's own ".mFileprovider" authority, built with roots that setUp
        // refreshed.
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".mFileprovider", file);
        // Each open gets a new FileInputStream, so the second load of the same URI later in the
        // test reads the file from its start.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier can't throw a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Test
    public void audioOpenedFromAnotherAppIsCopiedAndPlayed() {
        // Marked as already shown, so the rate prompt that PlayerTest checks doesn't cover the
        // player built below.
        SettingUtils.setIsShowDiscuss(true);
        // A 60 s tone at 440 Hz, shared with the app through the URI.
        File song = Device.tone(new File(download, "song.mp3"), 60, 440);
        Intent intent = view(shared(song));
        // The manifest must route such an intent to the loading screen before anything else.
        assertEquals(LoadingExternalAudioActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);

        LoadingExternalAudioActivity loading = Robolectric.buildActivity(LoadingExternalAudioActivity.class, intent).setup().get();
        // The loading screen copies the file, starts the player and finishes.
        Device.waitFor(loading::isFinishing);
        File copy = new File(Device.appFolder(), "song.mp3");
        assertEquals(song.length(), copy.length());
        Intent play = shadowOf(loading).getNextStartedActivity();
        // The player intent carries the path of the copy, not the content URI.
        assertEquals(copy.getAbsolutePath(), User.audioIn(play.getExtras()));
        // The controller is connected before the player starts, so the playing state can be
        // awaited.
        MediaController controller = User.controller();
        PlayMusicActivity player = Robolectric.buildActivity(PlayMusicActivity.class, play).setup().get();
        User.playing(controller, true);
        assertEquals(copy.getAbsolutePath(), controller.getCurrentMediaItem().mediaId);
        // Back from a player opened from outside starts SplashActivity, and the next assertion
        // shows it does so just once.
        player.onBackPressed(); // the system back key
        Device.idle(10);
        assertTrue(player.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals("the home screen is started once", null, shadowOf(player).getNextStartedActivity());
        // Stops playback so the second load below starts from nothing playing.
        controller.stop();

        // the same file again: its copy gets a new name
        loading = Robolectric.buildActivity(LoadingExternalAudioActivity.class, intent).setup().get();
        Device.waitFor(loading::isFinishing);
        String again = User.audioIn(shadowOf(loading).getNextStartedActivity().getExtras());
        // song.mp3 now exists, so the new copy is named New_ followed by digits and song.mp3, and
        // keeps the full length.
        assertTrue(again, new File(again).getName().matches("New_\\d+song\\.mp3"));
        assertEquals(song.length(), new File(again).length());
    }

    @Test
    public void audioThatCannotBeReadShowsFailureAndHome() {
        // A URI for a file never created, with no stream supplier registered, so reading it fails.
        Uri gone = FileProvider.getUriForFile(app, app.getPackageName() + ".mFileprovider", new File(download, "gone.mp3"));
        LoadingExternalAudioActivity loading = Robolectric.buildActivity(LoadingExternalAudioActivity.class, view(gone)).setup().get();
        Device.waitFor(loading::isFinishing);
        assertEquals(app.getString(R.string.get_audio_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // The failed load leaves no partial file in the app folder.
        assertEquals(0, Device.appFolder().list().length);
    }
}
