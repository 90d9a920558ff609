/*
 * Tests the playback screen against a two-file queue built from the app folder. a.mp3 runs 200 s
 * and b.mp3 runs 100 s; a is made a minute older, so the list shows b in row 0 and a in row 1.
 * setUp starts MainActivity and a MediaController. play(row) taps a row of the audio tab and
 * builds the PlayMusicActivity it launched. tearDown destroys the last player screen and home,
 * then stops playback. The tests cover the transport buttons, seeking, repeat-one and its stored
 * setting, the home bar, queue changes after a reload or delete, the info dialog, the one-time
 * rate prompt and saving a copy to a folder.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.Device.idle;
import static com.tools.audioeditor.User.rows;
import static com.tools.audioeditor.User.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.base.lib.utils.ChannelUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** Jobs 17, 21 (from the player), 26 and 27: the player on the app folder's queue. */
@RunWith(AppRunner.class)
public class PlayerTest {
    private Application app;
    /**
     * a is 200 s of 440 Hz and b is 100 s of 660 Hz, both in the app folder.
     */
    private File a, b;
    private ActivityController<MainActivity> home;
    private MainActivity main;
    private MediaController controller;
    /**
     * The last player built. tearDown destroys it, so tests that build a new one must destroy the
     * old one first.
     */
    private ActivityController<PlayMusicActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
        a = Device.tone(new File(Device.appFolder(), "a.mp3"), 200, 440);
        b = Device.tone(new File(Device.appFolder(), "b.mp3"), 100, 660);
        // Makes a older than b by 60 s, which puts b first in the list.
        a.setLastModified(System.currentTimeMillis() - 60_000);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        controller = User.controller();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        home.pause().stop().destroy();
        controller.stop();
    }

    /** Taps a row of the audio tab and opens the player it starts. */
    private PlayMusicActivity play(int row) {
        RecyclerView list = rows(main, 2);
        // Waits until the service's queue holds both files, so the tap plays from the full queue.
        Device.waitFor(() -> controller.getMediaItemCount() == 2);
        list.getChildAt(row).performClick();
        // Robolectric records the intent the row starts without launching it, so the player is
        // built from that recorded intent.
        screen = Robolectric.buildActivity(PlayMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        User.playing(controller, true);
        return screen.get();
    }

    @Test
    public void playPauseSkipSeekAndRepeatOne() {
        SettingUtils.setIsShowDiscuss(true);
        PlayMusicActivity player = play(0);
        assertEquals(b.getAbsolutePath(), controller.getCurrentMediaItem().mediaId);
        assertEquals("b", text(player, R.id.titleName));
        // b's 100 s shown as minutes and seconds.
        assertEquals("01:40", text(player, R.id.totalTime));

        player.findViewById(R.id.play).performClick();
        User.playing(controller, false);
        player.findViewById(R.id.play).performClick();
        User.playing(controller, true);

        // b is the queue's first item, so prev only shows the no-previous toast.
        player.findViewById(R.id.prev).performClick();
        assertEquals(app.getString(R.string.has_not_pre_audio), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.next).performClick();
        Device.waitFor(() -> "a".equals(text(player, R.id.titleName)));
        assertEquals(a.getAbsolutePath(), controller.getCurrentMediaItem().mediaId);
        player.findViewById(R.id.info).performClick();
        // a's 200 s is shown as "03:20.0" in the info dialog.
        assertEquals(app.getString(R.string.duration, "03:20.0"), text(User.dialog(), R.id.duration));
        player.findViewById(R.id.next).performClick();
        // a is the last item, so next only toasts.
        assertEquals(app.getString(R.string.has_not_nex_audio), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.prev).performClick();
        Device.waitFor(() -> "b".equals(text(player, R.id.titleName)));
        assertEquals(b.getAbsolutePath(), controller.getCurrentMediaItem().mediaId);

        SeekBar bar = player.findViewById(R.id.progressBar);
        // The bar's max is the duration in ms: 100 s gives 100 000, with a 100 ms tolerance.
        assertEquals(100_000, bar.getMax(), 100);
        // Touching the bar's midpoint seeks to about half of 100 000 ms, so the position must land
        // within 2 s of 50 000.
        User.touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        Device.waitFor(() -> Math.abs(controller.getCurrentPosition() - 50_000) < 2000);

        // Loop switches the controller to repeat-one and stores the choice; a second tap turns
        // both off.
        player.findViewById(R.id.loop).performClick();
        assertEquals(Player.REPEAT_MODE_ONE, controller.getRepeatMode());
        assertTrue(SettingUtils.getPlayAudioLoop());
        player.findViewById(R.id.loop).performClick();
        assertEquals(Player.REPEAT_MODE_OFF, controller.getRepeatMode());
        assertFalse(SettingUtils.getPlayAudioLoop());

        // the list tab's bottom bar follows the playback
        DonutProgress ring = User.audioTab(main).getView().findViewById(R.id.donut_progress);
        // The home ring counts in the same ms units, so after the seek it reaches 50 000.
        Device.waitFor(() -> ring.getProgress() >= 50_000);
        assertEquals("b", text(User.audioTab(main).getView(), R.id.musicName));
        View barButton = User.audioTab(main).getView().findViewById(R.id.playBtn);
        barButton.performClick();
        User.playing(controller, false);
        barButton.performClick();
        User.playing(controller, true);

        // playback goes on behind the list; its bar opens the player on the file playing, where it is
        screen.pause().stop().destroy();
        User.audioTab(main).getView().findViewById(R.id.musicName).performClick();
        screen = Robolectric.buildActivity(PlayMusicActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(100);
        assertTrue(controller.isPlaying());
        assertEquals(b.getAbsolutePath(), controller.getCurrentMediaItem().mediaId);
        // Past the 50 000 ms seek point, so playback went on and was not restarted.
        assertTrue(controller.getCurrentPosition() > 50_000);
        assertEquals("b", text(screen.get(), R.id.titleName));
    }

    @Test
    public void aListReloadKeepsTheTrackPlayingWhereItWas() {
        SettingUtils.setIsShowDiscuss(true);
        PlayMusicActivity player = play(1);
        SeekBar bar = player.findViewById(R.id.progressBar);
        // The bar's max switches to a's 200 000 ms once the player shows a.
        Device.waitFor(() -> Math.abs(bar.getMax() - 200_000) < 100);
        User.touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        // The midpoint seek lands near 100 s; waiting past 30 s confirms it took effect before the
        // position is saved.
        Device.waitFor(() -> controller.getCurrentPosition() > 30_000);
        long at = controller.getCurrentPosition();
        // c is the newest file, so it takes row 0 and moves every other item down; the current
        // item must stay a.
        Device.tone(new File(Device.appFolder(), "c.mp3"), 1, 550); // a job's new file, first in the list
        // The event that makes the audio list reload from the folder.
        RxBus.getDefault().post("get_audio_list");
        Device.waitFor(() -> controller.getMediaItemCount() == 3 && a.getAbsolutePath().equals(controller.getCurrentMediaItem().mediaId));
        // Allows 1 s of slack between reading the position and the reload.
        assertTrue(controller.getCurrentPosition() >= at - 1000);
    }

    @Test
    public void infoOnAnItemWhoseFileWasRemovedShowsThatItem() {
        SettingUtils.setIsShowDiscuss(true);
        PlayMusicActivity player = play(0);
        // a is gone from disk but still queued; next still moves to it, and info shows its path.
        assertTrue(a.delete()); // removed by another app while queued
        player.findViewById(R.id.next).performClick();
        Device.waitFor(() -> "a".equals(text(player, R.id.titleName)));
        player.findViewById(R.id.info).performClick();
        assertEquals(app.getString(R.string.path, a.getAbsolutePath()), text(User.dialog(), R.id.path));
    }

    @Test
    public void repeatOneSetEarlierHoldsWhenThePlayerOpens() {
        SettingUtils.setIsShowDiscuss(true);
        // Stored before the player opens, so the player must read it at start.
        SettingUtils.setPlayAudioLoop(true);
        play(0);
        assertEquals(Player.REPEAT_MODE_ONE, controller.getRepeatMode());
    }

    @Test
    public void infoDialogShowsNameDurationFormatSizeAndPath() {
        SettingUtils.setIsShowDiscuss(true);
        PlayMusicActivity player = play(1);
        player.findViewById(R.id.info).performClick();
        AlertDialog info = User.dialog();
        assertEquals(app.getString(R.string.audio_info), shadowOf(info).getTitle().toString());
        assertEquals(app.getString(R.string.file_name, "a"), text(info, R.id.filename));
        assertEquals(app.getString(R.string.duration, "03:20.0"), text(info, R.id.duration));
        assertEquals(app.getString(R.string.form, "mp3"), text(info, R.id.form));
        assertEquals(app.getString(R.string.size, com.tools.base.lib.utils.FileUtils.getFileSize(a)), text(info, R.id.size));
        assertEquals(app.getString(R.string.path, a.getAbsolutePath()), text(info, R.id.path));
    }

    @Test
    public void ratePromptOnceOpensTheMarketExceptOnHonor() throws Exception {
        // ChannelUtils' private channel field; "channel_honor" must suppress the prompt.
        Field channel = ChannelUtils.class.getDeclaredField("sChannel"); // the channel the build was made for
        channel.setAccessible(true);
        channel.set(null, "channel_honor");
        play(0);
        idle(600);
        // No prompt appears, and the shown flag stays false, so the prompt can still come later.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SettingUtils.getIsShowedDiscuss());
        screen.pause().stop().destroy();
        // With another channel, the next play must show the prompt.
        channel.set(null, "");

        play(0);
        idle(600);
        AlertDialog prompt = User.dialog();
        assertEquals(app.getString(R.string.to_discuss), text(prompt, android.R.id.message));
        // The positive button opens the market page for the app's own package.
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        screen.pause().stop().destroy();
        // Clears the recorded dialogs, so a prompt on the third play would be seen.
        ShadowDialog.reset();
        play(1);
        idle(600);
        assertNull("asked once only", ShadowDialog.getLatestDialog());
    }

    @Test
    public void deleteFromPlayerRemovesFileListRowAndQueueItem() {
        SettingUtils.setIsShowDiscuss(true);
        PlayMusicActivity player = play(1);
        // On play(1) the player shows a; this button deletes it once confirmed.
        player.findViewById(R.id.btn).performClick();
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.delete_ed), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        Device.waitFor(() -> !a.exists());
        // The home list reloads with only b.
        assertEquals("b.mp3", text(rows(main, 1).getChildAt(0), R.id.filename));
        Device.waitFor(() -> controller.getMediaItemCount() == 1);
        // The queue drops the deleted item, leaving b alone.
        assertEquals(b.getAbsolutePath(), controller.getMediaItemAt(0).mediaId);
    }

    @Test
    public void saveFromPlayerIntoAChosenFolder() {
        SettingUtils.setIsShowDiscuss(true);
        Device.storage();
        // Access is granted before the save, so no permission screen comes between the steps.
        Device.allFilesAccess(AppOpsManager.MODE_ALLOWED); // allowed before
        File target = new File(Environment.getExternalStorageDirectory(), "Download");
        target.mkdirs();
        PlayMusicActivity player = play(0);
        // Round 0 copies b into Download; round 1 saves to the same folder again and must meet the
        // existing file.
        for (int round = 0; round < 2; round++) {
            player.findViewById(R.id.save).performClick();
            // The save dialog's negative button leads to the folder picker checked next.
            User.tapButton(AlertDialog.BUTTON_NEGATIVE);
            FileListActivity folders = User.next(player, FileListActivity.class);
            RecyclerView files = User.layout(folders.findViewById(R.id.recyclerView));
            for (int i = 0; i < files.getChildCount(); i++) {
                // Opens Download by matching its row's name, wherever it is in the list.
                if ("Download".equals(text(files.getChildAt(i), R.id.name))) files.getChildAt(i).performClick();
            }
            // Pastes the playing file into the folder now open.
            folders.findViewById(R.id.past).performClick();
            if (round == 0) {
                // play(0) plays b, so the copy is b.mp3.
                File copy = new File(target, "b.mp3");
                Device.waitFor(() -> app.getString(R.string.save_to, copy.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(b.length(), copy.length());
                assertTrue(folders.isFinishing());
            } else {
                assertEquals(app.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
                // The clash is refused: Download still holds just the one copy.
                assertEquals(1, target.list().length);
            }
        }
    }
}
