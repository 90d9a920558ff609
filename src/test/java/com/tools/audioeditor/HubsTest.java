/*
 * Tests the app's hubs: the home grid items, each of which opens SelectAudioTabActivity with a
 * numeric "from" mode or another screen, the media-permission paths, the local and editor tabs of
 * the selection screen, search and deep scan, the settings rows and the help video. files() writes
 * tone files into public music and the app folder and registers the four music files in the media
 * database; select() taps a grid item, grants the permission if needed and waits until both tabs
 * have rows. mode(), names() and picked() turn intents and adapters into plain values to compare.
 * files() must run before the hub is opened, or select() waits for rows that never come.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.User.fragment;
import static com.tools.audioeditor.User.home;
import static com.tools.audioeditor.User.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.audioeditor.setting.SettingAdapter;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioClipActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.tools.audioeditor.ui.activity.AudioMergeActivity;
import com.tools.audioeditor.ui.activity.AudioSegmentActivity;
import com.tools.audioeditor.ui.activity.AudioSpaceRenderActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayVideoActivity;
import com.tools.audioeditor.ui.activity.QuestionActivity;
import com.tools.audioeditor.ui.activity.RecorderAudioActivity;
import com.tools.audioeditor.ui.activity.SearchAudioActivity;
import com.tools.audioeditor.ui.activity.SelectAudioTabActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.audioeditor.ui.fragment.HomeFragment;
import com.tools.audioeditor.ui.fragment.SettingFragment;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.NoticeNeedVipDialog;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import xyz.doikki.videoplayer.player.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The hubs: home grid, audio selection, search, settings tab, help. */
@RunWith(AppRunner.class)
public class HubsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
    }

    /**
     * Fails unless the intent opens the selection screen, then returns the int under "from" in the
     * "bundle" extra.
     */
    private static int mode(Intent intent) {
        assertEquals(SelectAudioTabActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("bundle").getInt("from");
    }

    @Test
    public void homeGridOpensEachScreenWithItsModeAfterTheMediaPermission() {
        MainActivity main = home();
        HomeFragment homeTab = fragment(main, HomeFragment.class);
        RecyclerView hot = homeTab.getView().findViewById(R.id.hotRecyclerView);
        RecyclerView comm = homeTab.getView().findViewById(R.id.commRecyclerView);

        // The pending navigation resumes once the prompt is allowed, giving mode 1.
        tapRow(hot, 0); // cut, before the media permission: the system prompt first
        Device.allow(main);
        assertEquals(1, mode(shadowOf(main).getNextStartedActivity()));
        tapRow(hot, 1);
        tapRow(hot, 1); // a quick second tap is swallowed
        assertEquals(2, mode(shadowOf(main).getNextStartedActivity()));
        // Only one start was recorded for the two quick taps.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Entry i is the mode for hot row i; rows 0 and 1 were checked above, so the loop starts
        // at 2, e.g. row 2 gives mode 11.
        int[] hotModes = {1, 2, 11, 3, 5, 9};
        for (int i = 2; i < hotModes.length; i++) {
            tapRow(hot, i);
            assertEquals(hotModes[i], mode(shadowOf(main).getNextStartedActivity()));
        }
        // The loop starts at 1 because comm row 0 opens the recorder, not the selection screen;
        // that row is checked just below.
        int[] commModes = {0, 7, 6, 8, 12, 14};
        for (int i = 1; i < commModes.length; i++) {
            tapRow(comm, i);
            assertEquals(commModes[i], mode(shadowOf(main).getNextStartedActivity()));
        }
        tapRow(comm, 0); // record asks for notifications first
        Device.allow(main);
        assertEquals(RecorderAudioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        homeTab.getView().findViewById(R.id.btn).performClick();
        assertEquals(QuestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        homeTab.getView().findViewById(R.id.back).performClick();
        assertEquals(VipCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedMediaPermissionKeepsHomeAndAfterTheSecondLeadsToSettings() throws Exception {
        MainActivity main = home();
        RecyclerView hot = fragment(main, HomeFragment.class).getView().findViewById(R.id.hotRecyclerView);
        tapRow(hot, 0);
        // After the first refusal no screen is started and home stays.
        Device.deny(main, false);
        assertNull(shadowOf(main).getNextStartedActivity());
        Thread.sleep(1000); // past the double-tap guard (wall clock)
        tapRow(hot, 0); // asked again
        Device.deny(main, true);
        Thread.sleep(1000);
        tapRow(hot, 0); // no prompt any more: the dialog that leads to the settings
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UniversalDialog && dialog.isShowing());
        // The dialog's ok opens the app details page in system settings.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** Files the user has: three songs the media scanner indexed (one with a Chinese name), an empty broken one, and one made earlier in the app. */
    private File[] files() throws Exception {
        // Storage is prepared before files are written to the public music folder.
        Device.storage();
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        File song = Device.tone(new File(music, "晴天.mp3"), 3, 440);
        File birds = Device.tone(new File(music, "birds.wav"), 2, 880);
        File rain = Device.tone(new File(music, "rain.mp3"), 1, 220);
        File broken = new File(music, "broken.mp3");
        // A zero-length file: it is listed with duration 00:00.0 and refused when tapped.
        broken.createNewFile();
        File made = Device.tone(new File(Device.appFolder(), "made.mp3"), 4, 660);
        // Only the four music files are indexed; made.mp3 sits in the app folder and shows in the
        // editor tab and in search, not in the local tab.
        Device.mediaDatabase(song, birds, rain, broken);
        return new File[]{song, birds, rain, broken, made};
    }

    /** From home, taps the grid item and opens the selection screen it asks for. */
    private SelectAudioTabActivity select(RecyclerView grid, int item) {
        // The grid lives in a fragment of MainActivity, so its context is the activity that starts
        // the next screen.
        MainActivity main = (MainActivity) grid.getContext();
        tapRow(grid, item);
        // Only the first select in a test sees the prompt; later calls already hold the permission
        // and skip Device.allow.
        if (!PermissionsUtils.hasMediaPermission(main)) Device.allow(main);
        SelectAudioTabActivity tab = User.next(main, SelectAudioTabActivity.class);
        // Both pages must load at least one row, which needs files() to have seeded the database
        // and the app folder.
        Device.waitFor(() -> !names(list(tab, 0)).isEmpty() && !names(list(tab, 1)).isEmpty());
        return tab;
    }

    private static RecyclerView list(SelectAudioTabActivity tab, int page) {
        // Pages follow the fragment manager's order: 0 is the local tab, 1 the editor tab.
        return tab.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerview);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each row becomes "name duration", e.g. "birds.wav 00:02.0".
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((AudioBean) o).fileName + " " + ((AudioBean) o).duration);
        return names;
    }

    @Test
    public void localTabListsTheDeviceAudioAndConvertKeepsOneFileForANonVip() throws Exception {
        files();
        RecyclerView hot = fragment(home(), HomeFragment.class).getView().findViewById(R.id.hotRecyclerView);
        SelectAudioTabActivity tab = select(hot, 1); // convert
        // The four indexed files, sorted by name with the Chinese-named song last; made.mp3 is not
        // in this tab.
        assertEquals(List.of("birds.wav 00:02.0", "broken.mp3 00:00.0", "rain.mp3 00:01.0", "晴天.mp3 00:03.0"), names(list(tab, 0)));
        tapRow(list(tab, 0), 1); // the broken file is refused
        assertEquals(app.getString(R.string.durtion_0), ShadowToast.getTextOfLatestToast());
        // Row 0 (birds.wav) is picked; row 3 would be a second file, which a non-VIP cannot add.
        tapRow(list(tab, 0), 0);
        tapRow(list(tab, 0), 3); // a second file needs VIP
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeNeedVipDialog);
        tab.findViewById(R.id.complete).performClick();
        // Only birds.wav reaches the convert screen, under the "audioList" key.
        assertEquals(List.of("birds.wav"), picked(shadowOf(tab).getNextStartedActivity(), AudioConvertActivity.class, "audioList"));
        assertTrue(tab.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static List<String> picked(Intent intent, Class<?> screen, String key) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (AudioBean b : (List<AudioBean>) intent.getBundleExtra("bundle").getSerializable(key)) names.add(b.fileName);
        return names;
    }

    @Test
    public void editorTabListsTheAppFolderAndCutOpensTheTappedFile() throws Exception {
        File made = files()[4];
        HomeFragment homeTab = fragment(home(), HomeFragment.class);
        SelectAudioTabActivity tab = select(homeTab.getView().findViewById(R.id.hotRecyclerView), 0);
        TabLayout tabs = tab.findViewById(R.id.tab_layout);
        // Tab 1 is the editor tab.
        assertEquals(app.getString(R.string.tab_text_audio_editor), tabs.getTabAt(1).getText());
        tabs.getTabAt(1).view.performClick();
        assertEquals(List.of("made.mp3 00:04.0"), names(list(tab, 1)));
        tapRow(list(tab, 1), 0);
        Intent cut = shadowOf(tab).getNextStartedActivity();
        assertEquals(AudioClipActivity.class.getName(), cut.getComponent().getClassName());
        // The cut screen gets its file under "key_bundle" and "file_path", not the "bundle" extra
        // the selection routes use.
        assertEquals(made.getAbsolutePath(), ((AudioBean) cut.getBundleExtra("key_bundle").getSerializable("file_path")).filePath);
        assertTrue(tab.isFinishing());

        // the single-file modes open their editors; volume, speed and vocals close the list, the others keep it
        Object[][] routes = {{R.id.hotRecyclerView, 4, AudioAdjustVolumeActivity.class, true}, {R.id.commRecyclerView, 2, AudioAdjustSpeedActivity.class, true},
                {R.id.hotRecyclerView, 2, AudioBackgroundActivity.class, true}, {R.id.commRecyclerView, 1, AudioDenoisingActivity.class, false},
                {R.id.commRecyclerView, 3, AudioFadeInOrOutActivity.class, false}, {R.id.commRecyclerView, 4, AudioSpaceRenderActivity.class, false},
                {R.id.commRecyclerView, 5, AudioSegmentActivity.class, false}};
        // Each route is grid id, row, expected editor class and whether the selection screen
        // finishes after the tap.
        for (Object[] route : routes) {
            SelectAudioTabActivity editor = select(homeTab.getView().findViewById((int) route[0]), (int) route[1]);
            ((TabLayout) editor.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
            tapRow(list(editor, 1), 0);
            assertEquals(((Class<?>) route[2]).getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            // The class name is the failure message, so a failing route names itself.
            assertEquals(route[2].toString(), route[3], editor.isFinishing());
        }
    }

    @Test
    public void mergeRefusesAFileWithoutDurationAndMixAThirdPick() throws Exception {
        files();
        RecyclerView hot = fragment(home(), HomeFragment.class).getView().findViewById(R.id.hotRecyclerView);
        SelectAudioTabActivity merge = select(hot, 3);
        // Row 1 is the empty file, refused for its zero duration.
        tapRow(list(merge, 0), 1);
        assertEquals(app.getString(R.string.durtion_0), ShadowToast.getTextOfLatestToast());
        tapRow(list(merge, 0), 3);
        tapRow(list(merge, 0), 0);
        merge.findViewById(R.id.complete).performClick();
        // Picks keep tap order: row 3, the Chinese-named song, then row 0, birds.wav.
        assertEquals(List.of("晴天.mp3", "birds.wav"), picked(shadowOf(merge).getNextStartedActivity(), AudioMergeActivity.class, "list"));

        SelectAudioTabActivity mix = select(hot, 5);
        for (int i : new int[]{0, 2, 3}) tapRow(list(mix, 0), i);
        // Mix takes two files; the third tap (row 3) is refused with a toast and dropped, leaving
        // birds.wav and rain.mp3.
        assertEquals(app.getString(R.string.blend_audio_2), ShadowToast.getTextOfLatestToast());
        mix.findViewById(R.id.complete).performClick();
        assertEquals(List.of("birds.wav", "rain.mp3"), picked(shadowOf(mix).getNextStartedActivity(), AudioBlendActivity.class, "audiolist"));
    }

    @Test
    public void mergeTakesThePicksMadeAfterTheScreenIsRecreated() throws Exception {
        files();
        MainActivity main = home();
        tapRow(fragment(main, HomeFragment.class).getView().findViewById(R.id.hotRecyclerView), 3);
        Device.allow(main);
        // The screen is built from the started intent and recreated before any pick, so the merge
        // must use picks made on the new instance.
        SelectAudioTabActivity merge = Robolectric.buildActivity(SelectAudioTabActivity.class, shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        Device.waitFor(() -> !names(list(merge, 0)).isEmpty());
        tapRow(list(merge, 0), 3);
        tapRow(list(merge, 0), 0);
        merge.findViewById(R.id.complete).performClick();
        assertEquals(List.of("晴天.mp3", "birds.wav"), picked(shadowOf(merge).getNextStartedActivity(), AudioMergeActivity.class, "list"));
    }

    @Test
    public void searchFiltersByPinyinAndDeepScanWalksStorage() throws Exception {
        File[] files = files();
        SelectAudioTabActivity tab = select(fragment(home(), HomeFragment.class).getView().findViewById(R.id.hotRecyclerView), 0);
        // Every IO task now waits on this latch on its own thread, so the list load is held back
        // until the latch opens.
        CountDownLatch listHeld = new CountDownLatch(1); // the list loads only once "qing" is typed
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(r -> new Thread(() -> {
            try {
                listHeld.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            r.run();
        }).start()));
        tab.findViewById(R.id.search).performClick();
        SearchAudioActivity search = User.next(tab, SearchAudioActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        ((EditText) search.findViewById(R.id.editor)).setText("qing"); // typed before the list is in
        Thread.sleep(200); // the filter thread searches the still empty list
        // Releasing the latch lets the held load run; resetting restores the normal IO scheduler
        // for later work.
        listHeld.countDown();
        RxJavaPlugins.reset();
        // Once the load lands, all five files are shown, the four indexed songs plus made.mp3.
        Device.waitFor(() -> names(found).size() == 5);
        ((EditText) search.findViewById(R.id.editor)).setText("qingt");
        // "qingt" narrows the list to the one Chinese-named song.
        Device.waitFor(() -> names(found).size() == 1);
        assertEquals(List.of("晴天.mp3 00:03.0"), names(found));
        ((EditText) search.findViewById(R.id.editor)).setText("ma");
        Device.waitFor(() -> names(found).size() == 1);
        // "ma" finds made.mp3, so search covers the app folder as well.
        assertEquals(List.of("made.mp3 00:04.0"), names(found));
        tapRow(found, 0);
        Intent cut = shadowOf(search).getNextStartedActivity();
        // This selection screen came from the cut item, so the tapped result opens cut with
        // made.mp3's path.
        assertEquals(files[4].getAbsolutePath(), ((AudioBean) cut.getBundleExtra("key_bundle").getSerializable("file_path")).filePath);

        tab.findViewById(R.id.deepScan).performClick(); // all-files access: the settings page, the user turns it on
        Device.allowAllFiles(tab);
        SearchAudioActivity deep = User.next(tab, SearchAudioActivity.class);
        TextView path = deep.findViewById(R.id.path);
        // The path line fills once the scan starts; its text begins with scan_ing formatted with
        // an empty argument.
        Device.waitFor(() -> path.getText().length() > 0);
        assertTrue(path.getText().toString().startsWith(app.getString(R.string.scan_ing, "")));
        RecyclerView scanned = deep.findViewById(R.id.recyclerview);
        // The scan is over once the director view is hidden.
        Device.waitFor(() -> deep.findViewById(R.id.director).getVisibility() == View.GONE);
        // containsAll, because the walk of storage can find more than the three songs; the message
        // lists what was found.
        assertTrue(names(scanned).toString(), names(scanned).containsAll(List.of("晴天.mp3 00:03.0", "birds.wav 00:02.0", "rain.mp3 00:01.0")));
    }

    @Test
    public void settingsItemsDoWhatTheySay() {
        MainActivity main = home();
        main.findViewById(R.id.tab_3).performClick();
        // Runs the posted fragment switch so the settings list exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = fragment(main, SettingFragment.class).getView().findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        for (SettingItemBean item : ((SettingAdapter) items.getAdapter()).getData()) titles.add(item.title);
        // The settings rows, in order: VIP center, help, two contact rows, rating and about.
        assertEquals(List.of(app.getString(R.string.vip_center), app.getString(R.string.question), app.getString(R.string.add_qq_group),
                app.getString(R.string.add_wx_account), app.getString(R.string.to_scroe), app.getString(R.string.about)), titles);
        shadowOf(app).checkActivities(true); // a device without QQ and without an app market

        tapRow(items, 0);
        assertEquals(VipCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(items, 1);
        assertEquals(QuestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(items, 2);
        assertEquals(app.getString(R.string.qq_not_installed), ShadowToast.getTextOfLatestToast());
        tapRow(items, 3);
        assertEquals(app.getString(R.string.wx_account_copied), ShadowToast.getTextOfLatestToast());
        // The copied text is checked only for being non-empty.
        assertTrue(app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().length() > 0);
        tapRow(items, 4);
        assertEquals(app.getString(R.string.no_app_market), ShadowToast.getTextOfLatestToast());
        tapRow(items, 5);
        TextView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The about message is the app name, a line break, then the version line built from the
        // version name.
        assertEquals(app.getString(R.string.app_name) + "\n" + app.getString(R.string.app_version, AppUtils.getVersionName(app)), about.getText().toString());
    }

    @Test
    public void helpPlaysTheCutVideo() {
        MainActivity main = home();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.btn).performClick();
        QuestionActivity question = User.next(main, QuestionActivity.class);
        question.findViewById(R.id.playVideo).performClick();
        Intent video = shadowOf(question).getNextStartedActivity();
        // The "path" extra holds a raw resource id; -1 means it was missing.
        assertEquals(R.raw.video_how_to_cut, video.getIntExtra("path", -1));
        // The shadow player needs a duration for its source, taken here by probing the packaged
        // video file.
        long length = Device.probe("src/main/res/raw/video_how_to_cut.mp4")[0]; // the media framework reads the packaged video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) length, 0));
        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
        VideoView view = player.findViewById(R.id.player);
        // The test passes once the video view reports it is playing.
        Device.waitFor(view::isPlaying);
    }
}
