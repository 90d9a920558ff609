/*
 * Robolectric tests for the vocals-separation and spatial-render screens. Each test launches the
 * main screen, starts a feature screen on a tone file in the public Music folder and taps its
 * action. The screens' own checks on length, daily free use and positioning come first. After
 * them, the request for the audio SDK's key ends in the wifi_error toast, with
 * HuaWeiApiKeyUtils.isInit still false.
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.AudioSpaceRenderActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.widget.SpaceRenderPositionView;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.HuaWeiApiKeyUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Vocals/accompaniment (job 9) and spatial render (job 10): their own checks, then the audio SDK's key from the app's server, which fails here. */
@RunWith(AppRunner.class)
public class AudioKeyTest {
    private Application app;
    /**
     * The launched main screen starts every feature screen, and open picks the next activity it
     * started.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
        main = User.launch();
    }

    /** A song on the device outside the app folder, as the "Local" tab hands it on. */
    private File song(String name, double seconds) {
        return Device.tone(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), name), seconds, 440);
    }

    private <T extends Activity> T open(Class<T> screen) {
        T a = User.next(main, screen);
        // Gives the new screen 200 ms of posted work before the test taps it.
        idle(200);
        return a;
    }

    private void expectWifiError() {
        // The toast is awaited because the key request answers later. isInit staying false shows
        // that no key was taken.
        Device.waitFor(() -> app.getString(R.string.wifi_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HuaWeiApiKeyUtils.isInit);
    }

    @Test
    public void keyCheckEndsInWifiError() {
        File song = song("song.mp3", 4);
        AudioBackgroundActivity.start(main, AudioBeanUtils.createAudioBean(song, false));
        AudioBackgroundActivity vocals = open(AudioBackgroundActivity.class);
        // The vocals screen copies its outside source into the temp folder. The test waits for the
        // copy, then idles so that any later removal would show.
        File copy = new File(SDCardUtils.getAudioTempPath(), "song.mp3");
        Device.waitFor(() -> copy.exists());
        idle(500);
        assertTrue("the source copied into the temp folder stays", copy.exists());
        vocals.findViewById(R.id.separation).performClick();
        expectWifiError();
        // After the failure the separation button stays visible for another try.
        assertEquals(View.VISIBLE, vocals.findViewById(R.id.separation).getVisibility());

        AudioSpaceRenderActivity.start(main, AudioBeanUtils.createAudioBean(song, false));
        AudioSpaceRenderActivity render = open(AudioSpaceRenderActivity.class);
        render.findViewById(R.id.switch_fixed_positioning).performClick();
        // The reset makes sure the wifi_error seen next comes from this render and not from the
        // vocals screen.
        ShadowToast.reset();
        render.findViewById(R.id.startRender).performClick();
        expectWifiError();
        // No file with the spatial-render name prefix is left in the temp folder.
        assertEquals(0, new File(SDCardUtils.getAudioTempPath()).list((d, n) -> n.startsWith("空间渲染_")).length);
    }

    @Test
    public void ownChecksBeforeTheKey() {
        // With the free use still available, a 2-second song is rejected as too short and a
        // 600-second one as too long.
        AudioBackgroundActivity.start(main, AudioBeanUtils.createAudioBean(song("short.mp3", 2), false));
        AudioBackgroundActivity vocals = open(AudioBackgroundActivity.class);
        vocals.findViewById(R.id.separation).performClick();
        assertEquals(app.getString(R.string.file_too_short), ShadowToast.getTextOfLatestToast());

        AudioBackgroundActivity.start(main, AudioBeanUtils.createAudioBean(song("long.mp3", 600), false));
        vocals = open(AudioBackgroundActivity.class);
        vocals.findViewById(R.id.separation).performClick();
        assertEquals(app.getString(R.string.file_too_long), ShadowToast.getTextOfLatestToast());

        // The same too-long file now gets the VIP offer, so the free-use check runs before the
        // length check.
        SettingUtils.addUseCount(); // today's free use is spent
        vocals.findViewById(R.id.separation).performClick();
        assertNotNull("the VIP offer", ShadowDialog.getLatestDialog().findViewById(R.id.open));

        AudioSpaceRenderActivity.start(main, AudioBeanUtils.createAudioBean(song("place.mp3", 4), false));
        AudioSpaceRenderActivity render = open(AudioSpaceRenderActivity.class);
        // Turning fixed positioning on shows the position pad.
        render.findViewById(R.id.switch_fixed_positioning).performClick();
        SpaceRenderPositionView front = render.findViewById(R.id.render_front);
        assertEquals(View.VISIBLE, render.findViewById(R.id.ll_position).getVisibility());
        idle(100);
        // A touch three quarters across and a quarter down the front view maps to orientation x ≈
        // 1 and y ≈ 1, within 0.05, with z exactly 0.
        User.touch(front, front.getWidth() * 0.75f, front.getHeight() * 0.25f);
        assertEquals(1f, front.getOrientationX(), 0.05f);
        assertEquals(1f, front.getOrientationY(), 0.05f);
        assertEquals(0f, front.getOrientationZ(), 0f);

        // With no mode chosen the render asks for the key first: not_select_type comes only after it.
        render.findViewById(R.id.switch_fixed_positioning).performClick();
        // The second tap on the switch turned fixed positioning off, leaving no mode chosen.
        ShadowToast.reset();
        render.findViewById(R.id.startRender).performClick();
        expectWifiError();
    }
}
