/*
 * Robolectric tests, run through AppRunner, that drive the account screens by tapping views and
 * checking toasts, started activities, dialogs and the stored user. Every test first calls
 * Device.services(). Tests that need a signed-in user call storeUser before opening any screen.
 * Helpers from User and Device move from screen to screen (next, home), read and find views (text,
 * withText) and let posted work run (idle, waitFor).
 */
package com.tools.audioeditor;

import static com.tools.audioeditor.Device.idle;
import static com.tools.audioeditor.User.home;
import static com.tools.audioeditor.User.next;
import static com.tools.audioeditor.User.text;
import static com.tools.audioeditor.User.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Login, account, VIP center, the gate's dialog, the VIP-expiry reminder and the screens nothing starts. */
@RunWith(AppRunner.class)
public class AccountTest {
    /**
     * The Robolectric application, used to resolve the expected strings.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Device.services();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user the (unreachable) login server would have returned, stored through the app's own save path. */
    private static void storeUser(String vipStart, String vipEnd) {
        // The fields are positional, and the last two are the VIP start and end dates. Passing
        // null for both stores a user who never held VIP.
        AppApplication.getUserInfoManager().setUserInfo(new UserInfoBean("1001", "openid-1", "c1", "Tester", null,
                "1", "0", "p", "c", "2000", "0", vipStart, vipEnd));
        // The save reaches the file only later, so checks of FileUtils.getUserInfo would race
        // without this wait.
        Device.waitFor(() -> FileUtils.getUserInfo() != null);
    }

    /** Taps the button with this text in the latest (MaterialDialog) dialog. */
    private static void tapInDialog(String text) {
        // Finds the button by its label in the dialog's decor view, so the label must be unique in
        // that dialog. idle then lets the click's posted work run.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle(100);
    }

    @Test
    public void loginNeedsTheAgreementThenNeverCompletes() throws Exception {
        // Login is reached from the user area of the VIP center.
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        vip.findViewById(R.id.userLayout).performClick();
        LoginActivity login = next(vip, LoginActivity.class);

        // Without the agreement checkbox ticked, the first tap only gives the privacy-policy
        // toast.
        login.findViewById(R.id.qq_login).performClick();
        assertEquals("请阅读并同意隐私政策", toast());
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.weiXinLogin).performClick();
        // With the agreement ticked, the weiXinLogin button stops at the not-installed toast.
        assertEquals(app.getString(R.string.weixin_uninstall), toast());
        Thread.sleep(1000); // the second tap on the same button comes after the double-tap guard
        login.findViewById(R.id.qq_login).performClick();
        idle(100);
        // The other login path fails as well: the login screen stays open and no user is stored.
        assertEquals(app.getString(R.string.login_fail_try_again), toast());
        assertFalse(login.isFinishing());
        assertNull(AppApplication.getUserInfoManager().getUserInfo());

        // Both links open UserAgreementActivity. The title, and for the agreement the loaded URL
        // containing user_agreement, tell the two apart.
        login.findViewById(R.id.user_agreement).performClick();
        UserAgreementActivity agreement = next(login, UserAgreementActivity.class);
        assertEquals(app.getString(R.string.user_agreement), text(agreement, R.id.titleName));
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl().contains("user_agreement"));
        login.findViewById(R.id.private_statement).performClick();
        UserAgreementActivity privacy = next(login, UserAgreementActivity.class);
        assertEquals(app.getString(R.string.private_statement), text(privacy, R.id.titleName));
    }

    @Test
    public void accountScreenCopiesDeletesAndSignsOut() {
        // A user with null VIP dates, so MainActivity must not start the expiry reminder.
        storeUser(null, null);
        MainActivity main = home();
        assertNull("no VIP ever held: no reminder", shadowOf(main).getNextStartedActivity());
        // The main screen's back view is the avatar. It opens the VIP center, and its drawable is
        // checked again after sign-out.
        main.findViewById(R.id.back).performClick();
        VipCenterActivity vip = next(main, VipCenterActivity.class);
        assertEquals("Tester", text(vip, R.id.userName));
        vip.findViewById(R.id.userLayout).performClick();
        UserInfoActivity account = next(vip, UserInfoActivity.class);

        // Copy puts the user id "1001" given in storeUser on the clipboard.
        account.findViewById(R.id.copy).performClick();
        assertEquals(app.getString(R.string.user_id_copy), toast());
        android.content.ClipboardManager clipboard = app.getSystemService(android.content.ClipboardManager.class);
        assertEquals("1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting the account takes two confirmations with the same button label, then shows a
        // progress dialog.
        account.findViewById(R.id.btnText).performClick();
        tapInDialog(app.getString(R.string.delete_user_));
        assertTrue("a second confirmation", ShadowDialog.getLatestDialog().isShowing());
        tapInDialog(app.getString(R.string.delete_user_));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(withText(wait.getWindow().getDecorView(), app.getString(R.string.delete_user_ing)) != null);
        Device.waitFor(() -> !wait.isShowing()); // closed by the server call's error path
        // The server call fails, so the account remains: the screen stays open and the stored user
        // file is still there.
        assertFalse(account.isFinishing());
        assertTrue(FileUtils.getUserInfo() != null);

        // Sign-out finishes the account screen and clears both the in-memory user and the file. It
        // also resets the VIP center's name to unlogin and the main avatar to the default head
        // icon.
        account.findViewById(R.id.signOut).performClick();
        tapInDialog(app.getString(R.string.ok));
        assertTrue(account.isFinishing());
        assertNull(AppApplication.getUserInfoManager().getUserInfo());
        assertNull(FileUtils.getUserInfo());
        assertEquals(app.getString(R.string.unlogin), text(vip, R.id.userName));
        ImageView avatar = main.findViewById(R.id.back);
        assertEquals(R.drawable.icon_head_128, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void purchaseNeedsLoginAndStaysUnpaid() {
        // Without a stored user the pay button leads to login. The failing product-list request
        // shows get_data_fial first.
        VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        Device.waitFor(() -> app.getString(R.string.get_data_fial).equals(toast())); // the product list server is unreachable
        vip.findViewById(R.id.pay).performClick();
        next(vip, LoginActivity.class);

        // Signed in but not VIP: vipInfo offers VIP, and paying starts nothing because no product
        // was loaded.
        storeUser(null, null);
        vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        assertEquals(app.getString(R.string.to_vip), text(vip, R.id.vipInfo));
        vip.findViewById(R.id.pay).performClick();
        assertNull("no product to order", shadowOf(vip).getNextStartedActivity());

        // Were an order to come back, the billing SDKs answer unpaid: no WeChat app, Alipay refuses.
        RxBus.getDefault().post(new OrderInfoBean("o1", "1001", "openid-1", "p1", "VIP", "9.9",
                VipCenterActivity.PAY_WINXIN, "", "", "", "", "", ""));
        // idle lets the VIP center's bus subscriber handle the posted order.
        idle(100);
        assertEquals(app.getString(R.string.wechat_version_low), toast());
        RxBus.getDefault().post(new OrderInfoBean("o1", "1001", "openid-1", "p1", "VIP", "9.9",
                VipCenterActivity.PAY_ALPAY, "", "", "", "", "", ""));
        // The second payment method answers later, so its toast is awaited rather than read after
        // a fixed idle.
        Device.waitFor(() -> app.getString(R.string.pay_fail).equals(toast()));
        // Neither failed payment turns the user into a VIP.
        assertFalse(AppApplication.getUserInfoManager().isVip());
        assertEquals(app.getString(R.string.to_vip), text(vip, R.id.vipInfo));
    }

    /** The account server is asked over TLS: through the network's proxy, the product list request opens a tunnel to port 443. */
    @Test
    public void accountServerIsAskedOverTls() throws Exception {
        // A loopback ServerSocket on a free port (0), with a backlog of 1, receives the proxied
        // request. The 30 s timeout makes accept fail instead of hanging if no request ever comes.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            proxy.setSoTimeout(30000);
            // The proxy properties for both schemes point at it, so the request arrives whichever
            // scheme the client uses.
            for (String scheme : new String[] {"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", proxy.getInetAddress().getHostAddress());
                System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
            }
            Robolectric.buildActivity(VipCenterActivity.class).setup();
            try (Socket request = proxy.accept()) {
                String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                // A CONNECT to port 443 is the tunnel a client opens for TLS. A plain http request
                // would start with its method and full URL instead.
                assertTrue(line, line.startsWith("CONNECT api-user.example:443 "));
            }
        } finally {
            // The properties are cleared even on failure, so later tests in the same JVM connect
            // directly.
            for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
                System.clearProperty(key);
            }
        }
    }

    @Test
    public void gateOpensBuyVipDialogWithLoginHint() {
        // A 3-second tone file in the app folder gives the segment screen a real input.
        File in = Device.tone(new File(Device.appFolder(), "a.mp3"), 3, 440);
        SettingUtils.addUseCount(); // today's free gated job is used
        AudioSegmentActivity segment = User.open(AudioSegmentActivity.class,
                host -> AudioSegmentActivity.start(host, new AudioBean(in.getAbsolutePath(), "a.mp3", "3000", "", "mp3", in.length())));
        // Saving is a gated job. With the free use spent and no user stored, the VIP dialog shows
        // its login notice.
        segment.findViewById(R.id.savebtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.login_notice).getVisibility());
        // The dialog's open button closes it and starts the VIP center.
        dialog.findViewById(R.id.open).performClick();
        assertFalse(dialog.isShowing());
        next(segment, VipCenterActivity.class);
    }

    @Test
    public void expiredVipIsRemindedThreeTimes() {
        // A VIP period that has already ended.
        storeUser("2020-01-01", "2020-12-31");
        // Each launch of the main screen starts the reminder, which shows the end date. On the
        // third pass the test also follows the reminder's start button into the VIP center.
        for (int i = 0; i < 3; i++) {
            MainActivity main = home();
            TipVipEndActivity tip = next(main, TipVipEndActivity.class);
            assertEquals(app.getString(R.string.tip_vip_end, "2020-12-31"), text(tip, R.id.title));
            if (i == 2) {
                tip.findViewById(R.id.start).performClick();
                next(tip, VipCenterActivity.class);
            }
        }
        // After three reminders, a fourth launch starts nothing.
        MainActivity main = home();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void screensNothingStartsOpen() {
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        // Closing the special screen turns its setting off and shows close_special_switch.
        special.findViewById(R.id.close).performClick();
        assertEquals(app.getString(R.string.close_special_switch), toast());
        assertFalse(SettingUtils.getSpecialSwitch());
        TaskCenterActivity tasks = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        // The task list has at least one row as soon as the screen is set up.
        assertTrue(((androidx.recyclerview.widget.RecyclerView) tasks.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
    }
}
