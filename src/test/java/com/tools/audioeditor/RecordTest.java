/*
 * Drives the recorder screen with a fake microphone, Mic, which Robolectric's ShadowAudioRecord
 * reads from. Mic writes a 440 Hz sine at a settable level and counts the bytes it hands out at
 * each level. By changing the level around each pause and resume, the test tags bytes read while
 * recording apart from bytes read while paused. The saved WAV's data size and peak sample then
 * show whether paused audio was dropped. Other tests check the service notification text, the
 * header written into a take left unsaved, the timer over quick pause and resume taps, name checks
 * in the save dialog, the VIP offer once the free use is spent, deleting, and leaving while
 * recording. setUp registers storage stats and the microphone; tearDown removes it.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.Device.idle;
import static com.tools.audioeditor.User.text;
import static com.tools.audioeditor.User.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.audiorecorder.utils.IntArrayList;
import com.tools.audioeditor.audiorecorder.widget.WaveformView;
import com.tools.audioeditor.service.RecorderService;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.PlayMusicActivity;
import com.tools.audioeditor.ui.activity.RecorderAudioActivity;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Recording (job 15): home → record → pause → resume → save under a typed name; an unsaved take repaired at the next start; the error paths. */
@RunWith(AppRunner.class)
public class RecordTest {
    /**
     * 4410 bytes is 2205 16-bit samples; at 88 200 bytes a second that is 50 ms.
     */
    private static final int CHUNK = 4410; // 50 ms of 44.1 kHz mono 16-bit
    private Application app;
    private final Mic mic = new Mic();

    /** The microphone: a 440 Hz tone at the level set, paced like real audio; counts the bytes it hands out at each level. */
    static class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * volatile because the test thread changes it while the recorder's own thread reads it.
         */
        volatile int level = 8000;
        /**
         * Indexed by level; 32 768 slots cover every non-negative 16-bit amplitude.
         */
        final long[] given = new long[32768];
        /**
         * Running sample index, so the sine's phase continues from one read to the next.
         */
        private long n;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Read once, so every sample in this chunk and its byte count share one level even if
            // the test changes it meanwhile.
            int amp = level;
            // Rounds down to an even count so only whole 16-bit samples are written: a request of
            // 4411 bytes gives 4410.
            int count = Math.min(size, CHUNK) & ~1;
            ByteBuffer b = ByteBuffer.wrap(data, offset, count).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < count; i += 2) {
                b.putShort((short) (amp * Math.sin(2 * Math.PI * 440 * n++ / 44100)));
            }
            given[amp] += count;
            try {
                // Sleeps as long as the bytes would last in real time: 4410 bytes gives 4410 000 /
                // 88 200 = 50 ms.
                Thread.sleep(count * 1000L / 88200);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set so the recorder thread can still see it and stop.
                Thread.currentThread().interrupt();
            }
            return count;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
        Device.media();
        // Reports free space for external storage, so the recorder finds room to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Every AudioRecord the app makes reads from the same Mic.
        ShadowAudioRecord.setSourceProvider(r -> mic);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Real time passes with the main looper running (the microphone thread and the timer run in real time). */
    private static void during(long ms) {
        long end = System.currentTimeMillis() + ms;
        Device.waitFor(() -> System.currentTimeMillis() >= end);
    }

    private Notification runService(Intent started) {
        // Robolectric only records started services, so the recorder service is created and given
        // its start command here to get the notification it shows.
        Service service = Robolectric.buildService(RecorderService.class, started).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void recordPauseResumeAndSaveUnderTypedName() throws Exception {
        MainActivity main = User.launch();
        RecyclerView comm = main.findViewById(R.id.commRecyclerView);
        // The first tap asks for notification permission, and the toast explains why.
        comm.getChildAt(0).performClick(); // the "record" card
        idle(100);
        assertEquals(app.getString(R.string.common_permission_post_notifications_desc_), ShadowToast.getTextOfLatestToast());
        Device.allow(main);
        idle(100);
        RecorderAudioActivity rec = User.next(main, RecorderAudioActivity.class);
        idle(100);

        // Clears earlier records, so the next started service is the one the record button starts.
        shadowOf(app).clearStartedServices();
        rec.findViewById(R.id.btn_record).performClick();
        Device.allow(rec); // RECORD_AUDIO
        idle(100);
        // The take's path is stored while recording; it must lie in the app folder.
        File take = new File(SettingUtils.getCurrentRecordPath());
        assertEquals(Device.appFolder(), take.getParentFile());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getString(R.string.audio_recording), runService(service).extras.getString(Notification.EXTRA_TEXT));
        during(700);
        String t1 = text(rec, R.id.txt_progress);
        assertNotEquals("00:00.00", t1);

        rec.findViewById(R.id.btn_record).performClick(); // pause
        // Bytes read after the pause are tagged at level 20000, so any that reach the file show up
        // in its peak.
        mic.level = 20000;
        idle(50);
        assertEquals(app.getString(R.string.pause), text(rec, R.id.txt_state));
        assertEquals(app.getString(R.string.pause), runService(shadowOf(app).getNextStartedService()).extras.getString(Notification.EXTRA_TEXT));
        String paused = text(rec, R.id.txt_progress);
        during(500);
        // The timer must not move while paused.
        assertEquals(paused, text(rec, R.id.txt_progress));

        // 7999 tags the gap, and 100 ms lets a 20000 chunk already in flight finish before
        // resuming.
        mic.level = 7999; // no 20000 left in flight when resuming
        during(100);
        rec.findViewById(R.id.btn_record).performClick(); // resume
        // 8001 tags the second recorded stretch; only 8000 and 8001 count as recorded.
        mic.level = 8001;
        during(700);
        assertTrue(text(rec, R.id.txt_progress).compareTo(paused) > 0);
        rec.findViewById(R.id.btn_record).performClick(); // pause
        // 20001 tags the bytes after the second pause.
        mic.level = 20001;
        during(100);

        // The waveform's private list of amplitudes, read by reflection. Every entry must lie in
        // (7500, 8001], so no paused chunk at 20000 or 20001 was drawn.
        Field f = WaveformView.class.getDeclaredField("mRecordingData");
        f.setAccessible(true);
        IntArrayList amps = (IntArrayList) f.get(rec.findViewById(R.id.record));
        assertTrue(amps.size() > 10);
        for (int i = 0; i < amps.size(); i++) {
            assertTrue(amps.get(i) > 7500 && amps.get(i) <= 8001);
        }

        rec.findViewById(R.id.btn_record_stop).performClick(); // save
        type("my take");
        File out = new File(Device.appFolder(), "my take.wav");
        // The take is renamed to the typed name, the stored path is cleared, the service stops,
        // and the player opens.
        assertFalse(take.exists());
        assertTrue(out.exists());
        assertEquals("", SettingUtils.getCurrentRecordPath());
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rec.isFinishing());

        byte[] wav = Files.readAllBytes(out.toPath());
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // A 44-byte WAV header: the RIFF size is the length minus 8, and the data size at offset
        // 40 is the length minus 44.
        assertEquals(wav.length - 8, b.getInt(4));
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(wav.length - 44, b.getInt(40));
        // Bytes handed out while recording, counted at the two recording levels.
        long recorded = mic.given[8000] + mic.given[8001];
        long data = wav.length - 44;
        // one chunk may be in flight at each tap
        assertTrue(data + " of " + recorded, data <= recorded + CHUNK && data >= recorded - 2 * CHUNK);
        int max = 0;
        // Scans every 16-bit sample after the header; i + 1 < length skips a trailing odd byte.
        for (int i = 44; i + 1 < wav.length; i += 2) {
            max = Math.max(max, Math.abs(b.getShort(i)));
        }
        // A peak at or below 8001 shows no 20000 or 20001 sample from the pauses was saved.
        assertTrue("no sample from the pauses", max > 7900 && max <= 8001);
        // The data's duration in ms must match what ffmpeg probes, within 2 ms: 88 200 bytes gives
        // 1000 ms.
        assertEquals(data * 1000 / 88200, Device.probe(out.getPath())[0], 2);
    }

    @Test
    public void unsavedTakeGetsItsHeaderAtTheNextStart() throws Exception {
        // A take the app was killed in: the recorder's 44 empty bytes, then 2 s of PCM, its path still stored.
        File pcm = new File(app.getCacheDir(), "take.pcm");
        // 2 s of 16-bit mono at 44 100 Hz gives 176 400 bytes of raw PCM.
        Device.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-ar", "44100", "-ac", "1", "-f", "s16le", pcm.getPath());
        File take = new File(Device.appFolder(), "录音_20240101120000.wav");
        try (FileOutputStream out = new FileOutputStream(take)) {
            // The header bytes are left as zeros, which is why the probe reads a duration of 0
            // before the repair.
            out.write(new byte[44]);
            out.write(Files.readAllBytes(pcm.toPath()));
        }
        // A stored path marks the take as unfinished for the next start.
        SettingUtils.setCurrentRecordPath(take.getPath());
        assertEquals(0, Device.probe(take.getPath())[0]);

        // Starting from the splash screen writes the header and clears the stored path.
        User.splash();
        Device.waitFor(() -> SettingUtils.getCurrentRecordPath().isEmpty());
        byte[] wav = Files.readAllBytes(take.toPath());
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals(wav.length - 8, b.getInt(4));
        assertEquals(wav.length - 44, b.getInt(40));
        // The repaired file must probe as 2 s, within 5 ms.
        assertEquals(2000, Device.probe(take.getPath())[0], 5);
    }

    @Test
    public void aPauseRightAfterResumingAddsNoTimeTwice() {
        // Both permissions are granted up front, so no prompt interrupts the taps.
        Device.grant(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = User.launch();
        RecorderAudioActivity.start(main);
        RecorderAudioActivity rec = User.next(main, RecorderAudioActivity.class);
        View record = rec.findViewById(R.id.btn_record);
        record.performClick();
        during(1000);
        record.performClick(); // pause
        idle(50);
        // The timer after about 1 s of recording, parsed to ms by ms().
        long first = ms(text(rec, R.id.txt_progress));
        record.performClick(); // resume
        // Three taps in a row with no time between them: resume, pause, resume.
        record.performClick(); // and pause again at once
        record.performClick(); // resume
        during(300);
        record.performClick(); // pause
        idle(50);
        long total = ms(text(rec, R.id.txt_progress));
        // Only the 300 ms stretch may be added, so the total must grow but stay under 800 ms more
        // than the first reading.
        assertTrue(first + " then " + total, total > first && total < first + 800);
        // Deletes the take so it doesn't remain in the app folder.
        rec.findViewById(R.id.btn_record_delete).performClick();
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
    }

    /** "mm:ss.xx" in ms. */
    private static long ms(String time) {
        // Minutes from the first two characters, seconds with fraction after the colon: "01:02.50"
        // gives 60 000 + 2500 = 62 500.
        return Long.parseLong(time.substring(0, 2)) * 60_000 + Math.round(Double.parseDouble(time.substring(3)) * 1000);
    }

    @Test
    public void saveGateNamesDeleteAndLeavingWhileRecording() throws Exception {
        Device.grant(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = User.launch();
        RecorderAudioActivity.start(main);
        RecorderAudioActivity rec = User.next(main, RecorderAudioActivity.class);
        // An existing file, so saving under "taken" must meet the name clash.
        new File(Device.appFolder(), "taken.wav").createNewFile();

        rec.findViewById(R.id.btn_record).performClick();
        during(300);
        rec.findViewById(R.id.btn_record).performClick(); // pause
        File take = new File(SettingUtils.getCurrentRecordPath());
        rec.findViewById(R.id.btn_record_stop).performClick();
        // type() returns the name dialog; an empty name is refused and the dialog stays open.
        Dialog input = type("");
        assertEquals(app.getString(R.string.file_name_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        type("taken");
        assertEquals(app.getString(R.string.file_name_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        // A name containing "?" is refused as illegal.
        type("a?b");
        assertEquals(app.getString(R.string.lllegal_file_name), ShadowToast.getTextOfLatestToast());
        input.dismiss();
        // Dismissing the dialog keeps the take on disk.
        assertTrue(take.exists());

        // With the free use spent, the stop button shows the VIP offer instead of the name field.
        SettingUtils.addUseCount(); // today's free use is spent
        rec.findViewById(R.id.btn_record_stop).performClick();
        idle(100);
        assertNotNull("the VIP offer", ShadowDialog.getLatestDialog().findViewById(R.id.open));
        assertNull(User.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class));

        // A confirmed delete removes the file, clears the stored path, and keeps the recorder
        // screen open.
        rec.findViewById(R.id.btn_record_delete).performClick();
        User.tapButton(AlertDialog.BUTTON_POSITIVE);
        Device.waitFor(() -> !take.exists());
        assertEquals(app.getString(R.string.record_delete), ShadowToast.getTextOfLatestToast());
        assertEquals("", SettingUtils.getCurrentRecordPath());
        assertFalse(rec.isFinishing());

        // Waits a second so the new take's name differs from the deleted one.
        during(1000); // takes are named by the second
        rec.findViewById(R.id.btn_record).performClick(); // a new take
        during(300);
        File second = new File(SettingUtils.getCurrentRecordPath());
        assertNotEquals(take, second);
        rec.findViewById(R.id.back).performClick();
        // Leaving while recording removes the unsaved take and finishes the screen.
        User.tapButton(AlertDialog.BUTTON_POSITIVE); // "exit" while recording
        Device.waitFor(() -> !second.exists());
        assertTrue(rec.isFinishing());
    }
}
