package com.tools.base.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tools.audioeditor.AppRunner;
import com.tools.audioeditor.Device;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppRunner.class)
public class BaseLibraryTest {

    /** A repository's postData reaches the screen that registered for the key; a value no one saw waits for the next subscriber, a seen one is not replayed. */
    @Test
    public void repositoryPostReachesActivitySubscriber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AbsRepository repository = new AbsRepository() {
        };
        List<String> first = new ArrayList<>();
        List<String> later = new ArrayList<>();
        repository.postData("job", "posted before the screen listened");
        activity.registerSubscriber("job", String.class).observe(activity, first::add);
        new Thread(() -> repository.postData("job", "finished")).start();
        Device.waitFor(() -> first.size() == 2);
        activity.registerSubscriber("job", String.class).observe(activity, later::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("posted before the screen listened", "finished"), first);
        assertTrue(later.isEmpty());
    }

    /** canUse: one gated job a day for a user who is not VIP; the count resets on a later day only. */
    @Test
    public void nonVipGetsOneUseADay() {
        assertNull("a new user has no stored account", AppApplication.getUserInfoManager().getUserInfo());
        SettingUtils.cleanUseCount();
        assertTrue(AppApplication.getUserInfoManager().canUse());
        SettingUtils.addUseCount();
        assertFalse(AppApplication.getUserInfoManager().canUse());
        SettingUtils.cleanUseCount();
        assertFalse("same day: no reset", AppApplication.getUserInfoManager().canUse());
        SharedPreferencesUtils.put(BaseApplication.getInstance(), "clean_time", "2020-01-01");
        SettingUtils.cleanUseCount();
        assertTrue(AppApplication.getUserInfoManager().canUse());
    }
}
