/*
 * Lets the user browse, search and pick audio files for one editing tool, picked by the integer
 * "from" in the launch bundle. initView reads the bundle, sets up single- or multi-select, and
 * asks the view model for a normal or a deep-scan list. Results come back later as RxBus events on
 * the main thread: scan progress, the full list, or one scanned item at a time. Typing filters the
 * adapter. Tapping an item either opens the matching tool screen or toggles it in mSelectList,
 * which the complete button then hands on.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioListEvent;
import com.tools.audioeditor.event.FinishActivityEvent;
import com.tools.audioeditor.event.ScanEvent;
import com.tools.audioeditor.event.ScanProgressEvent;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.ui.audiolist.AudioSearchListAdapter;
import com.tools.audioeditor.ui.fragment.SelectAudioFragment;
import com.tools.audioeditor.ui.viewmodel.SearchAudioViewModel;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.app.ViewManager;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAudioActivity extends AbsLifecycleActivity<SearchAudioViewModel>
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnPermissionCallback, TextWatcher {

    /**
     * Tool source code read from the bundle, 0 if none was passed; it picks the branch taken in
     * initView, onItemClick, clickItem and completeClick.
     */
    public int from = 0;
    /**
     * Passed to the adapter as its starting data before any load result arrives; this class never
     * assigns it afterwards.
     */
    private List<AudioBean> mAudioList = null;
    /**
     * Checked items in the order they were ticked. clickItem adds and removes them, and
     * completeClick forwards them. The entries are the same AudioBean objects the adapter shows,
     * whose isChecked flags onItemClick flips.
     */
    public List<AudioBean> mSelectList = new ArrayList<>();
    /**
     * When true, loadAudioList runs the deep scan with path progress instead of the plain list
     * load.
     */
    private boolean isDeepScan = false;

    EditText mEditText;
    ImageView mBack;
    TextView mComplete;
    RecyclerView mRecyclerView;
    private AudioSearchListAdapter mAdapter;
    CardView mDirector;
    TextView mCurrentPath;
    private FrameLayout mAdLayout;
    private BannerAdManager mAdManager;

    /**
     * The bundle has no "deepscan" key, so initView's getBoolean reads false and a normal load
     * runs.
     */
    public static void start(Context context, int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SearchAudioActivity.class, bundle, "bundle");
    }

    /**
     * Same as the two-argument start, but also stores the deep-scan flag under "deepscan" for
     * initView.
     */
    public static void start(Context context, int from, boolean isDeepScan) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("deepscan", isDeepScan);
        bundle.putInt("from", from);
        IntentUtils.startActivity(context, SearchAudioActivity.class, bundle, "bundle");
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        // The extra name "bundle" and its keys must match what both start methods write.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            from = bundle.getInt("from");
            isDeepScan = bundle.getBoolean("deepscan");
        }

        mEditText = findViewById(R.id.editor);
        mBack = findViewById(R.id.back);
        mComplete = findViewById(R.id.complete);
        mRecyclerView = findViewById(R.id.recyclerview);
        mDirector = findViewById(R.id.director);
        mCurrentPath = findViewById(R.id.path);

        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        mEditText.addTextChangedListener(this);

        mBack.setVisibility(View.VISIBLE);

        // 这些来源支持多选
        boolean isMulitSelect = from == SelectAudioFragment.FROM_AUDIO_MERGE
                || from == SelectAudioFragment.FROM_AUDIO_MERGE_INPUT
                || from == SelectAudioFragment.FROM_AUDIO_BLEND
                || from == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT
                || from == SelectAudioFragment.FROM_AUDIO_CONVERT
                || from == SelectAudioFragment.FROM_AUDIO_CONVERT_INPUT;
        // Only multi-select sources get the complete button, since single-select sources act
        // directly on an item tap.
        mComplete.setVisibility(isMulitSelect ? View.VISIBLE : View.GONE);

        // With the complete button gone, the editor gets a 15dp right margin in its place.
        if (!isMulitSelect) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dip2px(mContext, 15.0f), 0);
            mEditText.setLayoutParams(params);
        }
        // The multi-select flag goes to the adapter as well as controlling the complete button.
        mAdapter = new AudioSearchListAdapter(this, mAudioList, isMulitSelect);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);
        loadAudioList();
        // On API 35 and above the navigation bar colour and root fitsSystemWindows are set
        // directly; older versions use ImmersionBar for the status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarColor(getColor(com.tools.base.lib.R.color.black));
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        } else {
            //沉浸式状态栏
            ImmersionBar
                    .with(this)
                    .fitsSystemWindows(true, R.color.color_0F162A)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    private ViewGroup getAdView() {
        // Inflated with no parent. The inner adlayout frame is kept in mAdLayout because loadAd
        // passes it to the banner manager.
        ViewGroup adLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_ad, null);
        mAdLayout = adLayout.findViewById(R.id.adlayout);
        return adLayout;
    }

    private void loadAd() {
        // Ads appear only when ad display is on and the user is not a VIP.
        if (AdvertHelper.getInstance().isShowAd() && !AppApplication.getUserInfoManager().isVip()) {
            // Only the first call adds the header and loads the banner. Later calls return here.
            if (mAdManager != null) {
                return;
            }
            // getAdView must run first, because it fills in mAdLayout, which loadBannerAd uses on
            // the next lines.
            mAdapter.addHeaderView(getAdView());
            mAdManager = new BannerAdManager(this);
            mAdManager.loadBannerAd(mAdManager.getAdType(), mAdLayout, mAdManager.getMarginBannerLayoutParams(10));
        }
    }

    private void loadAudioList() {
        // A deep scan shows the path card and starts the scan 500 ms later. A normal load calls
        // the view model at once. Either way the wait dialog stays up until audioListResult.
        if (isDeepScan) {
            WaitDialog.show(this, R.string.scaning);
            mDirector.setVisibility(View.VISIBLE);
            HandlerUtils.postDelayed(() -> {
                mViewModel.getDeepScanAudioList(this);
            }, 500);

        } else {
            WaitDialog.show(this, R.string.loading_audio);
            mViewModel.getAudioList(this);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void scaning(ScanProgressEvent event) {
        if (event != null) {
            mCurrentPath.setText(getString(R.string.scan_ing, event.currentPath));
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void audioListResult(AudioListEvent event) {
        // The dialog and path card are cleared even when the event is null, so the screen is never
        // left stuck loading.
        WaitDialog.dismiss();
        mDirector.setVisibility(View.GONE);
        if (event != null) {
            // Items held by AudioListLoader are added after the event's own items, with no
            // duplicate check. For example, 3 event items plus 2 loader items give a 5-item list.
            List<AudioBean> list = AudioListLoader.getInstance().getAudioList();
            if (null != list && !list.isEmpty()) {
                event.list.addAll(list);
            }
            LogerUtils.d("列表加载结果===============SearchAudioActivity================" + (event.list != null ? event.list.size() : 0));
            // Replaces the adapter contents. The ad header is then added only for a non-empty
            // list, and loadAd adds it at most once.
            mAdapter.setNewData(event.list);
            if (event.list != null && !event.list.isEmpty()) {
                loadAd();
            }
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void scanResult(ScanEvent event) {
        // Adds a single item to the end of the adapter, for items sent one at a time instead of in
        // a full list event.
        if (event != null && event.bean != null) {
            mAdapter.addData(event.bean);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.complete) {
            if (mAdapter != null) {
                completeClick();
            }
        }
    }

    /**
     * With an empty selection, the convert, merge and blend sources show a toast and return, so
     * the screen stays open. The three INPUT sources post the list on RxBus only if it is
     * non-empty, but still fall through to finish. So an empty INPUT selection just closes the
     * screen. Any other source also goes straight to finish.
     */
    public void completeClick() {

        switch (from) {
            case SelectAudioFragment.FROM_AUDIO_CONVERT:
                if (mSelectList != null && mSelectList.size() > 0) {
                    AudioConvertActivity.start(mContext, mSelectList);
                } else {
                    ToastUtils.showShort(mContext, R.string.select_audio_file);
                    return;
                }
                break;
            case SelectAudioFragment.FROM_AUDIO_MERGE_INPUT:
            case SelectAudioFragment.FROM_AUDIO_BLEND_INPUT:
            case SelectAudioFragment.FROM_AUDIO_CONVERT_INPUT:
                if (mSelectList != null && !mSelectList.isEmpty()) {
                    RxBus.getDefault().post(mSelectList);
                }
                break;
            case SelectAudioFragment.FROM_AUDIO_MERGE:
                if (mSelectList != null && mSelectList.size() > 0) {
                    AudioMergeActivity.start(this, mSelectList);
                } else {
                    ToastUtils.showLong(mContext, R.string.select_audio_file);
                    return;
                }
                break;
            case SelectAudioFragment.FROM_AUDIO_BLEND:
                if (mSelectList != null && mSelectList.size() > 0) {
                    AudioBlendActivity.start(mContext, mSelectList);
                } else {
                    ToastUtils.showShort(mContext, R.string.select_audio_file);
                    return;
                }
                break;
        }
        // Posted before this activity's own finish, so that other screens listening for
        // FinishActivityEvent close too.
        RxBus.getDefault().post(new FinishActivityEvent());
        finish();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search_audio;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Frees the banner only if loadAd created it.
        if (mAdManager != null) {
            mAdManager.release();
        }
        super.onDestroy();
    }

    /**
     * Called after the caller has already flipped isChecked. It returns false to reject the
     * change, and the caller then flips the flag back. For blend sources at most 2 items may be
     * picked. With 2 already ticked, a third tap sets isChecked true and sees size 2 >= 2, so it
     * shows a toast and returns false.
     */
    public boolean clickItem(AudioBean bean) {
        if (bean.isChecked) {
            if ((from == SelectAudioFragment.FROM_AUDIO_BLEND || from == SelectAudioFragment.FROM_AUDIO_BLEND_INPUT) && mSelectList.size() >= 2) {
                ToastUtils.showShort(mContext, R.string.blend_audio_2);
                return false;
            }
            mSelectList.add(bean);
        } else {
            // remove matches with AudioBean equality. Unchecking is never refused.
            mSelectList.remove(bean);
        }
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item does nothing.
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        if (audioBean == null) {
            return;
        }
        switch (from) {
            case SelectAudioFragment.FROM_AUDIO_CLIP:
                AudioClipActivity.start(this, audioBean);
                finish();
                break;
            case SelectAudioFragment.FROM_AUDIO_ADJUST_VOLUME:
                // Volume, speed and change-voice refuse a file only when both duration and size
                // are 0 or less. A file whose duration parses to 0 ms but whose size is 2048 still
                // opens here, though convert, merge, blend, background and space render would
                // refuse it.
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0 && audioBean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustVolumeActivity.start(this, audioBean);
                finish();
                break;
            case SelectAudioFragment.FROM_AUDIO_ADJUST_SPEED:
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0 && audioBean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioAdjustSpeedActivity.start(this, audioBean);
                finish();
                break;
            case SelectAudioFragment.FROM_AUDIO_CONVERT:
            case SelectAudioFragment.FROM_AUDIO_CONVERT_INPUT:
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                // A non-VIP may hold only one convert selection. With one already picked, ticking
                // another opens the VIP dialog instead. Unticking is always allowed.
                if ((!audioBean.isChecked)
                        && (!AppApplication.getUserInfoManager().isVip())
                        && mSelectList.size() > 0) {
                    DialogUtils.showNotVipDialog(mContext);
                    return;
                }
                // Flip first so that clickItem sees the new state, undo the flip if it is
                // rejected, then redraw every row so the check marks match.
                audioBean.isChecked = !(audioBean.isChecked);
                if (!clickItem(audioBean)) {
                    audioBean.isChecked = !(audioBean.isChecked);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case SelectAudioFragment.FROM_AUDIO_DENOISEING:
                // Denoise, fade and space render open their screen without finishing this one, so
                // the user can come back and pick again.
                AudioDenoisingActivity.start(mContext, audioBean);
                break;
            case SelectAudioFragment.FROM_AUDIO_MERGE:
            case SelectAudioFragment.FROM_AUDIO_MERGE_INPUT:
            case SelectAudioFragment.FROM_AUDIO_BLEND:
            case SelectAudioFragment.FROM_AUDIO_BLEND_INPUT:
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                audioBean.isChecked = !(audioBean.isChecked);
                if (!clickItem(audioBean)) {
                    audioBean.isChecked = !(audioBean.isChecked);
                }
                mAdapter.notifyDataSetChanged();
                break;
            case SelectAudioFragment.FROM_AUDIO_FADE_IN:
                AudioFadeInOrOutActivity.start(mContext, audioBean);
                break;
            case SelectAudioFragment.FROM_AUDIO_BACKGROUND:
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioBackgroundActivity.start(this, audioBean);
                // The background tool also closes SelectAudioTabActivity, so going back from the
                // new screen skips the picker screens.
                ViewManager.getInstance().finishActivity(SelectAudioTabActivity.class);
                finish();
                break;
            case SelectAudioFragment.FROM_AUDIO_SPACE_RENDER:
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                AudioSpaceRenderActivity.start(mContext, audioBean);
                break;
            case SelectAudioFragment.FROM_AUDIO_CHANGE_VOICE:
                if (TimeUtils.getMsFromTime(audioBean.duration) <= 0 && audioBean.size <= 0) {
                    ToastUtils.showLong(mContext, R.string.durtion_0);
                    return;
                }
                ChangeVoiceActivity.start(mContext, audioBean);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        loadAudioList();
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        ToastUtils.showLong(mContext, R.string.no_write_permission);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogerUtils.d("search=======================" + s);
        mAdapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
