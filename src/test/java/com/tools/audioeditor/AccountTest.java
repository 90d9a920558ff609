package com.tools.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.ui.activity.AudioSegmentActivity;
import com.tools.audioeditor.ui.activity.LoginActivity;
import com.tools.audioeditor.ui.activity.MainActivity;
import com.tools.audioeditor.ui.activity.SpecialActivity;
import com.tools.audioeditor.ui.activity.TaskCenterActivity;
import com.tools.audioeditor.ui.activity.TipVipEndActivity;
import com.tools.audioeditor.ui.activity.UserAgreementActivity;
import com.tools.audioeditor.ui.activity.UserInfoActivity;
import com.tools.audioeditor.ui.activity.VipCenterActivity;
import com.tools.base.lib.bean.OrderInfoBean;
import com.tools.base.lib.bean.UserInfoBean;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Login, account, VIP center, the gate's dialog, the VIP-expiry reminder and the screens nothing starts. */
@RunWith(AppRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user the (unreachable) login server would have returned, stored through the app's own save path. */
    private static void storeUser(String vipStart, String vipEnd) {
        AppApplication.getUserInfoManager().setUserInfo(new UserInfoBean("1001", "openid-1", "c1", "Tester", null,
                "1", "0", "p", "c", "2000", "0", vipStart, vipEnd));
        Device.waitFor(() -> FileUtils.getUserInfo() != null);
    }

    /** Opens the screen the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the button with this text in the latest (MaterialDialog) dialog. */
    private static void tapInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        button.performClick();
        idle(100);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void loginNeedsTheAgreementThenNeverCompletes() throws Exception {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        vip.findViewById(R.id.userLayout).performClick();
        LoginActivity login = next(vip, LoginActivity.class);

        login.findViewById(R.id.qq_login).performClick();
        assertEquals("请阅读并同意隐私政策", toast());
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.weiXinLogin).performClick();
        assertEquals(app.getString(R.string.weixin_uninstall), toast());
        Thread.sleep(1000); // the second tap on the same button comes after the double-tap guard
        login.findViewById(R.id.qq_login).performClick();
        idle(100);
        assertEquals(app.getString(R.string.login_fail_try_again), toast());
        assertFalse(login.isFinishing());
        assertNull(AppApplication.getUserInfoManager().getUserInfo());

        login.findViewById(R.id.user_agreement).performClick();
        UserAgreementActivity agreement = next(login, UserAgreementActivity.class);
        assertEquals(app.getString(R.string.user_agreement), ((TextView) agreement.findViewById(R.id.titleName)).getText().toString());
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl().contains("user_agreement"));
        login.findViewById(R.id.private_statement).performClick();
        UserAgreementActivity privacy = next(login, UserAgreementActivity.class);
        assertEquals(app.getString(R.string.private_statement), ((TextView) privacy.findViewById(R.id.titleName)).getText().toString());
    }

    @Test
    public void accountScreenCopiesDeletesAndSignsOut() {
        storeUser(null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        assertNull("no VIP ever held: no reminder", shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.back).performClick();
        VipCenterActivity vip = next(main, VipCenterActivity.class);
        assertEquals("Tester", ((TextView) vip.findViewById(R.id.userName)).getText().toString());
        vip.findViewById(R.id.userLayout).performClick();
        UserInfoActivity account = next(vip, UserInfoActivity.class);

        account.findViewById(R.id.copy).performClick();
        assertEquals(app.getString(R.string.user_id_copy), toast());
        android.content.ClipboardManager clipboard = app.getSystemService(android.content.ClipboardManager.class);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        account.findViewById(R.id.btnText).performClick();
        tapInDialog(app.getString(R.string.delete_user_));
        assertTrue("a second confirmation", ShadowDialog.getLatestDialog().isShowing());
        tapInDialog(app.getString(R.string.delete_user_));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(find(wait.getWindow().getDecorView(), app.getString(R.string.delete_user_ing)) != null);
        Device.waitFor(() -> !wait.isShowing()); // closed by the server call's error path
        assertFalse(account.isFinishing());
        assertTrue(FileUtils.getUserInfo() != null);

        account.findViewById(R.id.signOut).performClick();
        tapInDialog(app.getString(R.string.ok));
        assertTrue(account.isFinishing());
        assertNull(AppApplication.getUserInfoManager().getUserInfo());
        assertNull(FileUtils.getUserInfo());
        assertEquals(app.getString(R.string.unlogin), ((TextView) vip.findViewById(R.id.userName)).getText().toString());
        ImageView avatar = main.findViewById(R.id.back);
        assertEquals(R.drawable.icon_head_128, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void purchaseNeedsLoginAndStaysUnpaid() {
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        Device.waitFor(() -> app.getString(R.string.get_data_fial).equals(toast())); // the product list server is unreachable
        vip.findViewById(R.id.pay).performClick();
        next(vip, LoginActivity.class);

        storeUser(null, null);
        vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        assertEquals(app.getString(R.string.to_vip), ((TextView) vip.findViewById(R.id.vipInfo)).getText().toString());
        vip.findViewById(R.id.pay).performClick();
        assertNull("no product to order", shadowOf(vip).getNextStartedActivity());

        // Were an order to come back, the billing SDKs answer unpaid: no WeChat app, Alipay refuses.
        RxBus.getDefault().post(new OrderInfoBean("o1", "1001", "openid-1", "p1", "VIP", "9.9",
                VipCenterActivity.PAY_WINXIN, "", "", "", "", "", ""));
        idle(100);
        assertEquals(app.getString(R.string.wechat_version_low), toast());
        RxBus.getDefault().post(new OrderInfoBean("o1", "1001", "openid-1", "p1", "VIP", "9.9",
                VipCenterActivity.PAY_ALPAY, "", "", "", "", "", ""));
        Device.waitFor(() -> app.getString(R.string.pay_fail).equals(toast()));
        assertFalse(AppApplication.getUserInfoManager().isVip());
        assertEquals(app.getString(R.string.to_vip), ((TextView) vip.findViewById(R.id.vipInfo)).getText().toString());
    }

    @Test
    public void gateOpensBuyVipDialogWithLoginHint() {
        File in = Device.tone(new File(Device.appFolder(), "a.mp3"), 3, 440);
        SettingUtils.addUseCount(); // today's free gated job is used
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioSegmentActivity.start(host, new AudioBean(in.getAbsolutePath(), "a.mp3", "3000", "", "mp3", in.length()));
        AudioSegmentActivity segment = next(host, AudioSegmentActivity.class);
        segment.findViewById(R.id.savebtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_notice).getVisibility());
        dialog.findViewById(R.id.open).performClick();
        assertFalse(dialog.isShowing());
        next(segment, VipCenterActivity.class);
    }

    @Test
    public void expiredVipIsRemindedThreeTimes() {
        storeUser("2020-01-01", "2020-12-31");
        for (int i = 0; i < 3; i++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(1500);
            TipVipEndActivity tip = next(main, TipVipEndActivity.class);
            assertEquals(app.getString(R.string.tip_vip_end, "2020-12-31"), ((TextView) tip.findViewById(R.id.title)).getText().toString());
            if (i == 2) {
                tip.findViewById(R.id.start).performClick();
                next(tip, VipCenterActivity.class);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void screensNothingStartsOpen() {
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        special.findViewById(R.id.close).performClick();
        assertEquals(app.getString(R.string.close_special_switch), toast());
        assertFalse(SettingUtils.getSpecialSwitch());
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        assertTrue(((androidx.recyclerview.widget.RecyclerView) tasks.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
    }
}
