/*
 * Lists audio files from either the local media source or the recorder source, and on a tap either
 * opens one editing screen or collects several files, depending on the "from" code. initView reads
 * the source and code from the fragment arguments and builds the adapter in single- or
 * multi-select mode. The local source first passes a media-permission check, possibly through the
 * system settings page and a recheck in onResume. Local lists are requested from the view model
 * and shown when an AudioLocalListEvent with a matching source arrives on the RxBus. Recorder
 * lists are polled from AudioListLoader. Picks gather in mSelectList for completeClick to return.
 */
package com.tools.audioeditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.AudioLocalListEvent;
import com.tools.audioeditor.event.FinishActivityEvent;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.AudioClipActivity;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.tools.audioeditor.ui.activity.AudioSegmentActivity;
import com.tools.audioeditor.ui.activity.AudioSpaceRenderActivity;
import com.tools.audioeditor.ui.activity.ChangeVoiceActivity;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.ui.audiolist.AudioSelectFragmentListAdapter;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.ui.viewmodel.SelectAudioViewModel;
import com.tools.audioeditor.utils.DialogUtils;
import com.tools.audioeditor.utils.TimeUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.advert.AdvertHelper;
import com.tools.base.lib.advert.banner.BannerAdManager;
import com.tools.base.lib.base.AbsLifecycleFragment;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.dialog.NeedPermissionDialog;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Acts as its own adapter item-click listener and as the permission callback passed to
 * PermissionsUtils.requestMediaPermission.
 */
public class SelectAudioFragment extends AbsLifecycleFragment<SelectAudioViewModel> implements BaseQuickAdapter.OnItemClickListener , OnPermissionCallback{
    //音频文件来源-本地和录音
    public static final String SOURCE_FILE_LIST_LOCAL="list_local";//本地
    /**
     * The source string is compared with TextUtils.equals in several places and used as a switch
     * label in loadAudioList, so a value outside these two loads nothing.
     */
    public static final String SOURCE_FILE_LIST_RECORDER="list_recorder";//录音
    //从哪里跳转过来
    public static final int FROM_AUDIO_CLIP = 1;
    /**
     * The codes CONVERT, MERGE, MERGE_INPUT, BLEND, BLEND_INPUT and CONVERT_INPUT put the list
     * into multi-select mode; each other code opens an editing screen for the tapped file.
     */
    public static final int FROM_AUDIO_CONVERT = 2;
    public static final int FROM_AUDIO_MERGE = 3;
    public static final int FROM_AUDIO_MERGE_INPUT = 4;
    public static final int FROM_AUDIO_ADJUST_VOLUME = 5;
    public static final int FROM_AUDIO_ADJUST_SPEED = 6;
    public static final int FROM_AUDIO_DENOISEING = 7;
    public static final int FROM_AUDIO_FADE_IN = 8;
    public static final int FROM_AUDIO_BLEND = 9;
    public static final int FROM_AUDIO_BLEND_INPUT = 10;
    public static final int FROM_AUDIO_BACKGROUND = 11;
    public static final int FROM_AUDIO_SPACE_RENDER = 12;
    public static final int FROM_AUDIO_CHANGE_VOICE = 13;
    public static final int FROM_AUDIO_SEGMENT = 14;
    /**
     * The codes are not contiguous; onItemClick has no default branch, so a code matching no case
     * makes taps do nothing.
     */
    public static final int FROM_AUDIO_CONVERT_INPUT = 22;

    /**
     * Set when the user is sent to the system permission page, so that the next onResume rechecks
     * the permission once and then clears the flag.
     */
    private boolean toOpenPermission = false;
    private RecyclerView mRecyclerView;
    private AudioSelectFragmentListAdapter mAdapter;
    private FrameLayout mAdLayout;
    private BannerAdManager mAdManager;
    /**
     * Passed to the adapter at creation; the shown list is later replaced through setNewData.
     */
    private List<AudioBean> mAudioList=null;
    /**
     * Holds the selected items in tap order; clickItem adds and removes entries, and completeClick
     * hands the list out.
     */
    public List<AudioBean> mSelectList=new ArrayList<>();
    private LoadingDialog mLoadingDialog=null;
    public int mFrom;
    private String mSource;
    /**
     * Keeps the latest polling timer so onDestroy can cancel it if the recorder list never
     * finishes loading.
     */
    private Timer mTimer;
    /**
     * Used when the system recreates the fragment; mSource and mFrom are then filled from the
     * arguments in initView.
     */
    public SelectAudioFragment() {
        super();
    }

    /**
     * Both values are also stored in the fragment arguments, so a fragment the system recreates
     * through the no-argument constructor reads them back in initView.
     */
    public SelectAudioFragment(String source,int from) {
        super();
        this.mSource=source;
        mFrom=from;
        Bundle args=new Bundle();
        args.putString("source",source);
        args.putInt("from",from);
        setArguments(args);
    }

    /**
     * Factory equivalent to the two-argument constructor, which also writes the arguments bundle.
     */
    public static SelectAudioFragment newInstance(String source,int from) {
        return new SelectAudioFragment(source,from);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_audio;
    }

    @Override
    public boolean getRegisterRxBus() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        // Arguments take precedence over the fields set in the constructor, so recreated and newly
        // built fragments behave the same.
        if (getArguments()!=null){
            mSource=getArguments().getString("source");
            mFrom=getArguments().getInt("from");
        }
        loadManager.showSuccess();
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        // Multi-select mode is fixed when the adapter is built; mFrom is not changed anywhere else
        // in this class.
        boolean isMultiple=(mFrom==FROM_AUDIO_MERGE || mFrom==FROM_AUDIO_MERGE_INPUT ||
                mFrom==FROM_AUDIO_BLEND || mFrom==FROM_AUDIO_BLEND_INPUT || mFrom==FROM_AUDIO_CONVERT || mFrom==FROM_AUDIO_CONVERT_INPUT);
        mAdapter=new AudioSelectFragmentListAdapter(this,mAudioList,isMultiple);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyView(getEmptyView(mContext));
        // Only the local source needs the media permission; the recorder source loads at once.
        if (TextUtils.equals(SOURCE_FILE_LIST_LOCAL,mSource)){
            checkPermission();
        }else{
             loadAudioList();
        }
    }

    /**
     * Inflated without a parent and kept in mAdLayout, which loadAd passes to the banner manager
     * as the container for the banner.
     */
    private ViewGroup getAdView(){
        ViewGroup adsTemplate= (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.layout_ad,null);
        mAdLayout = adsTemplate.findViewById(R.id.adlayout);
        return adsTemplate;
    }

    /**
     * Runs only when ads are enabled and the user is not VIP. Because a list result can arrive
     * more than once, the mAdManager check keeps the header view and the banner load to a single
     * time.
     */
    private void loadAd(){
        if(AdvertHelper.getInstance().isShowAd() && !AppApplication.getUserInfoManager().isVip()) {
            if (mAdManager != null) {
                return;
            }
            mAdapter.addHeaderView(getAdView());
            //广告渲染
            mAdManager = new BannerAdManager(mContext);
            mAdManager.loadBannerAd(mAdManager.getAdType(), mAdLayout, mAdManager.getMarginBannerLayoutParams(10));
        }


    }

    /**
     * With the permission already held the list loads directly; otherwise an explanation dialog is
     * shown before any system request.
     */
    public void checkPermission(){
        if (PermissionsUtils.hasMediaPermission(mContext)){
            loadAudioList();
        }else{
            showNeedPermissionDialog();
        }
    }

    /**
     * The OK button dismisses this dialog and then starts the real permission request, with this
     * fragment receiving onGranted or onDenied.
     */
    public void showNeedPermissionDialog() {
        NeedPermissionDialog needPermissionDialog=new NeedPermissionDialog(mContext);
        needPermissionDialog.setTitle(getString(R.string.app_name)+getString(R.string.permission_tip));
        List<PermissionDialogBean> permissionDialogBeans=new ArrayList<>();
        PermissionDialogBean readPermissionBean=new PermissionDialogBean(R.drawable.icon_permission_file, getString(R.string.read_permission), getString(R.string.read_permission_need));
        permissionDialogBeans.add(readPermissionBean);
        needPermissionDialog.setPermission(permissionDialogBeans);
        needPermissionDialog.setOkClickListener(view -> {
                needPermissionDialog.dismiss();
                PermissionsUtils.requestMediaPermission(mContext,this);
        });
        needPermissionDialog.show();
    }

    /**
     * Loads only when every requested permission was granted; a partial grant leaves the list
     * unloaded.
     */
    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            Log.d("zhjunliu","有读写权限============onGranted================");
            loadAudioList();
        }
    }

    /**
     * The warning is shown whether or not the denial is permanent. Any exception thrown while
     * showing the dialog is printed and ignored.
     */
    @Override
    public void onDenied(List<String> permissions, boolean never) {
        try {
            shoWarningDialog(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "To open" sets toOpenPermission before opening the permission page for the three media
     * permissions, so onResume can reload when the user returns with access granted.
     */
    public void shoWarningDialog(final Context context) {
        final MaterialDialog mMaterialDialog=new MaterialDialog(context);
        mMaterialDialog.setTitle(R.string.warning);
        mMaterialDialog.setMessage(R.string.no_write_permission_des);
        mMaterialDialog.setPositiveButton(R.string.to_open, v -> {
            toOpenPermission=true;
            XXPermissions.startPermissionActivity(context, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO);
            mMaterialDialog.dismiss();
        });
        mMaterialDialog.setNegativeButton(R.string.cancel, v -> mMaterialDialog.dismiss());
        mMaterialDialog.show();
    }

    /**
     * Runs the recheck only after a trip to the permission page; the flag is cleared whether or
     * not access was granted, so a later resume does not retry.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (toOpenPermission){
            if (PermissionsUtils.hasMediaPermission(mContext)){
                loadAudioList();
            }
            toOpenPermission=false;
        }
    }

    /**
     * Releases the banner and stops the polling timer before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (mAdManager != null) {
            mAdManager.release();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Static so other screens can reuse the same empty view.
     */
    public static View getEmptyView(Context context){
        View emptyView= ViewUtils.inflateView(context, R.layout.layout_empty_view);
        // The empty view fills the list area.
        emptyView.setLayoutParams(ViewUtils.getFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * A new dialog is built on each call; back dismisses it, but touches outside do not.
     */
    private void showProgressDialog() {
        mLoadingDialog = new LoadingDialog.Builder(getActivity())
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog only when the recorder tab becomes visible while AudioListLoader is
     * still loading; onAudioLocalListResult is where it is closed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !AudioListLoader.getInstance().isLoadComplete() && TextUtils.equals(mSource,SOURCE_FILE_LIST_RECORDER) && getActivity()!=null) {
            showProgressDialog();
        }
    }

    /**
     * Local lists go through the view model, whose result is handled in onAudioLocalListResult;
     * recorder lists come from AudioListLoader in getAudioList.
     */
    public void loadAudioList(){
        LogerUtils.d("列表加载==============================="+mSource);
        switch(mSource){
            case SOURCE_FILE_LIST_LOCAL:
                mViewModel.getAudioList(mContext,mSource);
                break;
            case SOURCE_FILE_LIST_RECORDER:
                LogerUtils.d("加载音频列表数据=======前==1===SelectAudioRepository===================");
                getAudioList();
                break;
        }
    }

    /**
     * When the loader has not finished, a background thread starts a Timer that checks
     * isLoadComplete every 50 ms. Once complete, the list is set on the main thread through
     * HandlerUtils.post, and the timer is cancelled there. The local variable lets the anonymous
     * task reach the timer, while mTimer lets onDestroy cancel it.
     */
    private void getAudioList(){
        if (!AudioListLoader.getInstance().isLoadComplete()) {
            ThreadUtils.startThread(() -> {
                try {
                    Timer timer = mTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (AudioListLoader.getInstance().isLoadComplete()) {
                                HandlerUtils.post(() -> {
                                    timer.cancel();
                                    List<AudioBean> resultList = AudioListLoader.getInstance().getAudioList();
                                    LogerUtils.d("音频列表加载结果=======后===1====================="+(resultList!=null?resultList.size():0));
                                    mAdapter.setNewData(resultList);
                                    if (TextUtils.equals(mSource,SOURCE_FILE_LIST_LOCAL) && resultList!=null && !resultList.isEmpty()){
                                        loadAd();
                                    }
                                });
                            }
                        }
                    };
                    // The first check runs after 50 ms and then every 50 ms until cancelled; a
                    // load finishing at 120 ms is seen at the 150 ms tick.
                    timer.schedule(task, 50, 50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // Already loaded, so the list is shown at once on the calling thread without starting
            // a timer.
            List<AudioBean> resultList = AudioListLoader.getInstance().getAudioList();
            LogerUtils.d("音频列表加载结果=======后===1====================="+(resultList!=null?resultList.size():0));
            mAdapter.setNewData(resultList);
            if (TextUtils.equals(mSource,SOURCE_FILE_LIST_LOCAL) && resultList!=null && !resultList.isEmpty()){
                loadAd();
            }
        }
    }

    /**
     * The loading dialog is closed before the source check, so an event for the other tab also
     * dismisses it.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onAudioLocalListResult(AudioLocalListEvent event) {
        closeProgressDialog();
        if (event==null || !TextUtils.equals(mSource,event.source)){
            return;
        }
        LogerUtils.d("本地sd卡加载结果==============================="+(event.list!=null?event.list.size():0));
        mAdapter.setNewData(event.list);
        // A banner is added only to a non-empty local list; an empty or null list shows just the
        // empty view.
        if (TextUtils.equals(mSource,SOURCE_FILE_LIST_LOCAL) && event.list!=null && !event.list.isEmpty()){
            loadAd();
        }
    }

    /**
     * Only the back button is handled; it posts the finish event instead of closing anything
     * directly.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * With isCheckShowAd true the list is returned even if empty. With false, an empty selection
     * shows a toast and returns null, so callers must check for null.
     */
    public List<AudioBean> completeClick(boolean isCheckShowAd){
        if (isCheckShowAd){//如果是选择完毕直接返回的
            return mSelectList;
        }
        if (mSelectList.isEmpty()){
            ToastUtils.showShort(mContext,R.string.select_merge_list);
            return null;
        }
        return mSelectList;

    }
    /**
     * Expects isChecked to have been toggled already: true adds the item, false removes the first
     * equal element. For the blend codes a third pick returns false without adding.
     */
    public boolean clickItem(AudioBean item){
        if (item.isChecked){
            if ((mFrom==FROM_AUDIO_BLEND || mFrom==FROM_AUDIO_BLEND_INPUT) && mSelectList.size()>=2) {
                ToastUtils.showShort(mContext,R.string.blend_audio_2);
                return false;
            }
            mSelectList.add(item);
        } else{
            mSelectList.remove(item);
        }
        return true;
    }

    /**
     * Does not finish an activity here; it posts FinishActivityEvent on the default RxBus for a
     * subscriber to act on.
     */
    public void finish() {
        RxBus.getDefault().post(new FinishActivityEvent());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position with no item, such as an invalid index, is ignored.
        AudioBean item = (AudioBean) adapter.getItem(position);
        if (item==null){
            return;
        }
        switch (mFrom){
            case FROM_AUDIO_CLIP:
                AudioClipActivity.start(mContext,item);
                finish();
                break;
            case FROM_AUDIO_CONVERT:
            case FROM_AUDIO_CONVERT_INPUT:
                // Rejected only when both the converted duration and the size are not positive; a
                // file with an unknown duration but a real size still passes.
                if ( TimeUtils.getMsFromTime(item.duration)<=0 && item.size<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                // Non-VIP users may pick one file: with one already selected, tapping an unchecked
                // item opens the VIP dialog, while unchecking a picked item stays allowed.
                if (!item.isChecked && !AppApplication.getUserInfoManager().isVip() && mSelectList.size()>0){
                    DialogUtils.showNotVipDialog(mContext);
                    return;
                }
                // Toggled before clickItem because clickItem reads the new state to decide between
                // add and remove.
                item.isChecked=!item.isChecked;

                clickItem(item);
                // Redraws every row so check marks match the flags changed above.
                mAdapter.notifyDataSetChanged();
                break;
            case FROM_AUDIO_MERGE:
            case FROM_AUDIO_MERGE_INPUT:
                // Merging needs a positive duration; size alone is not enough here.
                if ( TimeUtils.getMsFromTime(item.duration)<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                item.isChecked=!item.isChecked;
                clickItem(item);
                mAdapter.notifyDataSetChanged();
                break;
            case FROM_AUDIO_BLEND:
            case FROM_AUDIO_BLEND_INPUT:
                if ( TimeUtils.getMsFromTime(item.duration)<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                // Caps blending at two files: with two picked, a tap on a third is refused, while
                // a tap on one of the two still unchecks it.
                if (!item.isChecked && mSelectList.size()>=2) {
                    ToastUtils.showShort(mContext,R.string.blend_audio_2);
                    return;
                }
                item.isChecked=!item.isChecked;
                clickItem(item);
                mAdapter.notifyDataSetChanged();
                break;
            case FROM_AUDIO_ADJUST_VOLUME://跳转调整音量页面
                // Same duration-or-size rule as conversion; after launching, the finish event is
                // posted.
                if ( TimeUtils.getMsFromTime(item.duration)<=0 && item.size<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                AudioAdjustVolumeActivity.start(mContext,item);
                finish();
                break;
            case FROM_AUDIO_ADJUST_SPEED://跳转调整速度页面
                if ( TimeUtils.getMsFromTime(item.duration)<=0 && item.size<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                AudioAdjustSpeedActivity.start(mContext,item);
                finish();
                break;
            // Denoising and fade-in launch without a duration check and without posting the finish
            // event.
            case FROM_AUDIO_DENOISEING:
                AudioDenoisingActivity.start(mContext,item);
                break;
            case FROM_AUDIO_FADE_IN:
                AudioFadeInOrOutActivity.start(mContext,item);
                break;
            case FROM_AUDIO_CHANGE_VOICE://跳转变声页面
                if ( TimeUtils.getMsFromTime(item.duration)<=0 && item.size<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                ChangeVoiceActivity.start(mContext,item);
                finish();
                break;
            case FROM_AUDIO_BACKGROUND:
                    // Needs a positive duration before launching and posting the finish event.
                    if ( TimeUtils.getMsFromTime(item.duration)<=0) {
                        ToastUtils.showLong(mContext,R.string.durtion_0);
                        return;
                    }
                    AudioBackgroundActivity.start(mContext,item);
                    finish();
                break;
            case FROM_AUDIO_SPACE_RENDER:
                // Space rendering and segmenting check the duration but, unlike the other
                // single-file codes, do not post the finish event.
                if ( TimeUtils.getMsFromTime(item.duration)<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                AudioSpaceRenderActivity.start(mContext,item);
                break;
            case FROM_AUDIO_SEGMENT:
                if ( TimeUtils.getMsFromTime(item.duration)<=0) {
                    ToastUtils.showLong(mContext,R.string.durtion_0);
                    return;
                }
                AudioSegmentActivity.start(mContext,item);
                break;
        }
    }
}
