/*
 * Hosts the app's three tabs through the base tab activity. On creation it schedules a VIP
 * reminder, records the user's VIP status as an analytics event and runs device checks on a
 * background thread. The back button must be pressed twice within 1200 ms to close the screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.ui.fragment.AudioListFragment;
import com.tools.audioeditor.ui.fragment.HomeFragment;
import com.tools.audioeditor.ui.fragment.SettingFragment;
import com.tools.audioeditor.utils.MemberCarDueUtils;
import com.tools.base.lib.app.BaseApplication;
import com.tools.base.lib.ui.activity.BaseTabActivity;
import com.tools.base.lib.ui.fragment.BaseFragment;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.EmulatorDetector;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.tools.base.lib.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseTabActivity {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it is zero until the
     * first press.
     */
    private long time = 0;

    @Override
    public List<BaseFragment> getFragments() {
        // The order of this list sets the tab order: home, audio list, settings.
        List<BaseFragment> list = new ArrayList<>();
        list.add(HomeFragment.newInstance());
        list.add(AudioListFragment.newInstance());
        list.add(SettingFragment.newInstance());
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The VIP expiry tip is posted one second later. Exceptions thrown while posting are
            // caught so that startup continues.
            HandlerUtils.postDelayed(()-> MemberCarDueUtils.showTipVipDialog(mContext),1000);
        }catch (Exception e){
            e.printStackTrace();
        }
        UmengUtils.onEvent(this,AppApplication.getUserInfoManager().isVip()?"isVip":"isNotVip");
        // The checks run off the main thread, and each positive result is sent as its own
        // analytics event.
        ThreadUtils.startThread(() -> reportDeviceChecks());
    }

    private void reportDeviceChecks() {
        EmulatorDetector.with(BaseApplication.getInstance())
                .detectSimple(isEmulator -> {
                    LogerUtils.d("本机是虚拟机====================================="+ isEmulator);
                    if(isEmulator){
                        UmengUtils.onEvent(mContext,"isEmulator");
                    }
                });
        if(AppUtils.isOpenUsb(this)){
            UmengUtils.onEvent(mContext,"is_open_usb");
        }

        // The test is negated, so the event fires when no SIM card is found.
        if(!AppUtils.hasSimCard(this)){
            UmengUtils.onEvent(mContext,"is_no_sim");
        }

        if(AppUtils.isRootSystem()){
            UmengUtils.onEvent(mContext,"is_root");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: with time at 0, a press at 5000 ms gives a gap above 1200, so the toast shows
        // and time becomes 5000. A second press at 5800 gives 800 and finishes the activity, while
        // a press at 6500 shows the toast again.
        if ((currentTime - time) > 1200) {
            ToastUtils.showShort(this, getString(R.string.exit));
            time = currentTime;
        } else {
            finish();
        }
    }

    /**
     * 返回到系统桌面
     */
    public void backToSystemHome() {
        // Opens the home screen in a new task, which leaves this activity in the background
        // instead of finishing it.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
    }

}
