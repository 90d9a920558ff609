/*
 * Hosts two SelectAudioFragment pages, the local list at index 0 and the recorder list at index 1,
 * in a ViewPager tied to a TabLayout, and gathers what the user picked in them. start() passes a
 * "from" code that initView reads; the code decides whether the complete button shows and where
 * the merged selection goes in clickComplete. The search buttons check storage or media permission
 * before opening SearchAudioActivity. isDeepSearch is set by the click handler before any request,
 * and the activity's own onGranted/onDenied read it to pick the search mode and whether to warn.
 */
package com.tools.audioeditor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FinishActivityEvent;
import com.tools.audioeditor.ui.fragment.SelectAudioFragment;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.ui.dialog.NeedPermissionDialog;
import com.tools.base.lib.ui.fragment.BaseFragment;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class SelectAudioTabActivity extends BaseActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener,
        OnPermissionCallback {

    ImageView mBack;
    TextView mComplete;

    TabLayout mTabLayout;
    /**
     * 跳转的目的页面类型
     */
    public int mFrom = 0;
    ViewPager mViewPager;
    private MyAdapter fragmentAdater;
    /**
     * 是否是深度搜索
     */
    private boolean isDeepSearch = false;

    /**
     * Filled by initFragment and replaced page by page in MyAdapter.instantiateItem; positions
     * must stay 0 for local and 1 for recorder.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private String[] mTabTitles = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before the base activity
        // builds the content view.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /**
     * The "from" code is nested in a Bundle stored under the extra key "bundle"; initView reads
     * getBundleExtra("bundle"), so both keys must match.
     */
    public static void start(Context context, int from) {
        Bundle extras = new Bundle();
        extras.putInt("from", from);
        IntentUtils.startActivity(context, SelectAudioTabActivity.class, extras, "bundle");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        // With no bundle, mFrom keeps its default of 0.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mFrom = bundle.getInt("from");
        }
        mBack = findViewById(R.id.back);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.container_pager);

        mComplete = findViewById(R.id.complete);
        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.float_button).setOnClickListener(this);
        // 深度搜索
        findViewById(R.id.deepScan).setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        // Only the merge, blend and convert codes and their _INPUT variants show the complete
        // button; for any other code it is GONE, so clickComplete cannot be reached from the UI.
        boolean showComplete = mFrom == SelectAudioFragment.FROM_AUDIO_MERGE ||
                mFrom == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT ||
                mFrom == SelectAudioFragment.FROM_AUDIO_BLEND ||
                mFrom == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT ||
                mFrom == SelectAudioFragment.FROM_AUDIO_CONVERT ||
                mFrom == SelectAudioFragment.FROM_AUDIO_CONVERT_INPUT;
        mComplete.setVisibility(showComplete ? View.VISIBLE : View.GONE);
        initFragment();
        // Only on Android 15 (API 35) and later, the navigation bar is tinted and the root view
        // fits the system windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarColor(getColor(com.tools.base.lib.R.color.colorAccent));
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * The order matters: index 0 is the local list and index 1 is the recorder list. The titles in
     * mTabTitles, getCount and clickComplete all rely on these positions.
     */
    private void initFragment() {
        mTabTitles = new String[]{getString(R.string.local_audio), getString(R.string.tab_text_audio_editor)};
        mFragments.add(SelectAudioFragment.newInstance("list_local", mFrom));
        mFragments.add(SelectAudioFragment.newInstance("list_recorder", mFrom));
        // The adapter is created after both pages are in mFragments because getItem reads that
        // list; setupWithViewPager comes after setAdapter so the tabs take their labels from
        // getPageTitle.
        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdater);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Called through RxBus on the main thread when a FinishActivityEvent is posted; a null event
     * is ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void finish(FinishActivityEvent event) {
        if (event != null) {
            finish();
        }

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_tab_select_audio;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the deep-scan and float buttons start a deep search. The flag is set first so later
        // permission callbacks know the mode.
        if (id == R.id.deepScan || id == R.id.float_button) {
            isDeepSearch = true;
            if (!PermissionsUtils.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                // An anonymous callback is used here rather than this activity, so a denial only
                // logs and never shows the warning dialog; a grant opens the deep search.
                PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        LogerUtils.d("devuser", "用户同意了访问所有文件权限============================");
                        SearchAudioActivity.start(mContext, mFrom, true);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            LogerUtils.d("devuser", "被永久拒绝授权============================");
                        } else {
                            LogerUtils.d("devuser", "用户拒绝了权限============但是没有永久拒绝第二次还可以弹出权限框");
                        }
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else {
                // With the permission already held, the deep search opens directly.
                SearchAudioActivity.start(SelectAudioTabActivity.this, mFrom, true);
            }

        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.complete) {
            clickComplete();
        } else if (id == R.id.search) {
            // Clearing the flag makes a later onGranted start a normal search and lets onDenied
            // show the warning dialog.
            isDeepSearch = false;
            if (!PermissionsUtils.hasMediaPermission(mContext)) {
                showNeedPermissionDialog();
            } else {
                SearchAudioActivity.start(SelectAudioTabActivity.this, mFrom);
            }
        }

    }

    /**
     * Nothing is requested until the user taps OK; the media permission request then reports to
     * this activity's onGranted/onDenied.
     */
    public void showNeedPermissionDialog() {
        NeedPermissionDialog needPermissionDialog = new NeedPermissionDialog(this);
        needPermissionDialog.setTitle(getString(R.string.app_name) + getString(R.string.permission_tip));
        List<PermissionDialogBean> permissionDialogBeans = new ArrayList<>();
        permissionDialogBeans.add(new PermissionDialogBean(R.drawable.icon_permission_file, getString(R.string.read_permission), getString(R.string.read_permission_need)));
        needPermissionDialog.setPermission(permissionDialogBeans);
        needPermissionDialog.setOkClickListener(v -> {
            needPermissionDialog.dismiss();
            PermissionsUtils.requestMediaPermission(mContext, this);
        });
        needPermissionDialog.show();

    }

    /**
     * 提示框
     */
    public void shoWarningDialog() {
        // The positive button opens the app's permission settings page for the three media
        // permissions. The result is not observed, so the user has to tap search again afterwards.
        final MaterialDialog materialDialog = new MaterialDialog(mContext);
        materialDialog.setTitle(R.string.warning);
        materialDialog.setMessage(R.string.all_file_sd);
        materialDialog.setPositiveButton(R.string.to_open_file_permission, v -> {
            XXPermissions.startPermissionActivity(
                    mContext, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
            materialDialog.dismiss();
        });
        materialDialog.setNegativeButton(R.string.cancel, v -> materialDialog.dismiss());
        materialDialog.show();
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
        // A partial grant does nothing; on a full grant the search mode follows isDeepSearch as
        // set by the last click.
        if (allGranted) {
            Log.d("devuser", "有读写权限============onGranted================");
            SearchAudioActivity.start(SelectAudioTabActivity.this, mFrom, isDeepSearch);
        }
    }

    @Override
    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
        // The warning appears only for the normal search path; any exception raised while building
        // or showing the dialog is printed and swallowed.
        try {
            if (!isDeepSearch) {
                shoWarningDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clickComplete() {
        // Both casts assume the pages are SelectAudioFragment instances in the initFragment order.
        SelectAudioFragment localFragment = ((SelectAudioFragment) mFragments.get(0));
        SelectAudioFragment recorderFragment = ((SelectAudioFragment) mFragments.get(1));
        // Results are concatenated local first, then recorder. Two local picks and one recorder
        // pick give a list of three with the local items first; a null or empty result from either
        // page adds nothing.
        List<AudioBean> audioBeens = new ArrayList<>();

        List<AudioBean> audioBeansLocal = localFragment.completeClick(true);
        List<AudioBean> audioBeansRecorder = recorderFragment.completeClick(true);
        if (audioBeansLocal != null && !audioBeansLocal.isEmpty()) {
            audioBeens.addAll(audioBeansLocal);
        }
        if (audioBeansRecorder != null && !audioBeansRecorder.isEmpty()) {
            audioBeens.addAll(audioBeansRecorder);
        }
        // The convert, merge and blend codes open the next screen only when something was picked;
        // with nothing picked they show a toast and the activity stays open.
        if (mFrom == SelectAudioFragment.FROM_AUDIO_CONVERT) {
            if (!audioBeens.isEmpty()) {
                AudioConvertActivity.start(SelectAudioTabActivity.this.mContext, audioBeens);
                finish();
            } else {
                ToastUtils.showLong(SelectAudioTabActivity.this.mContext, R.string.select_audio_file);
            }
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT) {
            // 选择完毕，发送选中的音频
            RxBus.getDefault().post(audioBeens);
            // The _INPUT codes post the list and finish even when it is empty, so the receiver has
            // to handle an empty selection.
            finish();
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_MERGE) {
            if (!audioBeens.isEmpty()) {
                AudioMergeActivity.start(SelectAudioTabActivity.this.mContext, audioBeens);
                finish();
            } else {
                ToastUtils.showLong(SelectAudioTabActivity.this.mContext, R.string.select_audio_file);
            }
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_BLEND) {
            if (!audioBeens.isEmpty()) {
                AudioBlendActivity.start(SelectAudioTabActivity.this.mContext, audioBeens);
                finish();
            } else {
                ToastUtils.showLong(SelectAudioTabActivity.this.mContext, R.string.select_audio_file);
            }
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT) {
            // 选择完毕，发送选中的音频
            RxBus.getDefault().post(audioBeens);
            finish();
        } else if (mFrom == SelectAudioFragment.FROM_AUDIO_CONVERT_INPUT) {
            // 选择完毕，发送选中的音频
            RxBus.getDefault().post(audioBeens);
            finish();
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tab_1) {
            mViewPager.setCurrentItem(0);
            return true;
        } else if (id == R.id.tab_2) {
            mViewPager.setCurrentItem(1);
            return true;
        }

        return false;
    }

    /**
     * Reads the outer mFragments and mTabTitles directly, so both must be filled before it is
     * attached to the pager.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a recreation the pager reuses the restored pages instead of calling getItem.
            // mFragments is pointed at the pages shown, so clickComplete reads their selections.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, (BaseFragment) fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gives the local_audio title and position 1 the tab_text_audio_editor
            // title.
            return mTabTitles[position];
        }

        @Override
        public int getCount() {
            // The count is fixed at 2 and must match the sizes of mFragments and mTabTitles.
            return 2;
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

}
