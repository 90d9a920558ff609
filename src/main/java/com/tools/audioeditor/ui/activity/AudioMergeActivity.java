/*
 * Shows a reorderable list of audio entries handed in through a serialized bundle, and merges them
 * in the order shown into one new file. start() stores the list under "list" inside the "bundle"
 * extra, and initView() reads it back before binding any views. Long-pressing a row starts an
 * ItemTouchHelper drag, and entry lists posted on RxBus are inserted at the top. The save button
 * checks the gates, then asks for a file name. The name listener validates it, starts the view
 * model's merge, observes "merge_audio" progress events and shows a progress dialog whose cancel
 * button needs a second confirmation.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.FFmpegProgressEvent;
import com.tools.audioeditor.ui.audiolist.AudioMergeAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioMergeViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频拼接
 * */

public class AudioMergeActivity extends AbsLifecycleActivity<AudioMergeViewModel> implements
        View.OnClickListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * The list is cast to Serializable to go into the Bundle, so a List implementation that is not
     * Serializable fails here with ClassCastException. The keys "list" and "bundle" must match the
     * ones initView() reads.
     */
    public static void start(Context context, List<AudioBean> audioList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) audioList);
        IntentUtils.startActivity(context, AudioMergeActivity.class, bundle, "bundle");
    }

    /* Views */
    ImageView mBack;
    TextView mSaveBtn;
    RecyclerView mRecyclerView;

    /* data */
    private List<AudioBean> mAudioList;
    /**
     * Holds the rows in their current on-screen order, so drags and insertions decide the order
     * that audioMerge() receives.
     */
    private AudioMergeAdapter mAdapter;
    /**
     * Kept so the drag setup lives as long as the activity; onItemLongClick() uses
     * mItemTouchHelper to start drags by hand.
     */
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;

    /* dialog views */
    private TextView mProgress;
    /**
     * These three are assigned only by showProgressDialog(), and the merge progress observer
     * writes into them, so they stay null until a merge has been started.
     */
    private ProgressBar mCutProgressBar;
    private MessageDialog mProgressDialog;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_audio_merge;
    }

    @Override
    public void initView() {
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null){
            mAudioList = (List<AudioBean>) bundle.getSerializable("list");
            LogerUtils.d("mAudioList====================================" + mAudioList.size());
        }
        // Covers both a missing "bundle" extra and a bundle with no list; the activity closes
        // before any view is looked up.
        if (mAudioList == null) {
            ToastUtils.showShort(AudioMergeActivity.this, R.string.get_audio_fail);
            finish();
            return;
        }

        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white,
                R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);

        //设置布局管理器
        mAdapter = new AudioMergeAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemLongClickListener(this);

        //拖拽
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter){
            // 这个可以限制能不能覆盖别人的item位置
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // Returning true lets a dragged row be dropped over every other row, with no
                // position excluded.
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        //绑定到RecyclerView上
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        //适配Android15
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // From API 35 apps are drawn edge to edge, so the root view is asked to fit system
            // windows to keep content clear of the status and navigation bars.
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        //震动提示一下
        AppUtils.shake(60);
        //监听LongClick，手动开启Drag
        //获取目标view获取对应的position对应的ViewHolder
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        // getChildViewHolder() needs the row view that the adapter passes in, which is a direct
        // child of mRecyclerView.
        return false;
    }

    /**
     * 重新选择文件
     * */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> audioList) {
        // Generic types are erased at runtime, so any List posted on the bus reaches this method.
        // Only the first element is checked as a cheap filter, and empty lists are ignored.
        if (audioList != null && !audioList.isEmpty()) {
            if (audioList.get(0) instanceof AudioBean) {
                // Inserting at position 0 puts newly picked files at the head of the merge order,
                // ahead of the existing rows.
                mAdapter.addData(0, audioList);
            }
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String text) {
        // Only "dismiss", posted when the run fails, closes the progress dialog. Other strings
        // on the bus, such as "get_audio_list", are ignored.
        if (TextUtils.equals(text, "dismiss") && mProgressDialog != null) {
            mProgressDialog.doDismiss();
        }
    }

    //输入合并的文件名
    public void showMergeDialog(AppCompatActivity activity, String fileName,
                                OnInputDialogButtonClickListener onDialogButtonClickListener) {
        // The input field starts with the suggested name, and the dialog cannot be dismissed from
        // outside, so only OK or Cancel closes it.
        View customView = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(activity)
                .setInputText(fileName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, onDialogButtonClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * 输入dialog的监听
     * */
    public boolean OnInputDialogButtonClickListener(BaseDialog dialog, View v, String inputText) {
        // Every rejection returns true, which keeps the input dialog open so the name can be
        // corrected. The checks run in order: empty, illegal characters, then an existing file.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.showShort(AudioMergeActivity.this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER,0,0);
            return true;
        }
        if (!FileUtils.correctNameWithoutSuff(inputText)) {
            ToastUtils.showShort(AudioMergeActivity.this, R.string.lllegal_file_name);
            return true;
        }
        // The extension comes from the first entry of mAudioList, not from the current first row.
        // For example, the name "mix" with format "mp3" gives <audio dir>/mix.mp3.
        File outputFile = new File(SDCardUtils.getAduioPath() + "/" + inputText + "." + mAudioList.get(0).format);
        // Refusing a name that already exists means a merge never writes over a file in the audio
        // directory.
        if (outputFile.exists()) {
            ToastUtils.showShort(AudioMergeActivity.this, R.string.file_name_exists, ToastUtils.POSITION_CENTER,0,0);
            return true;
        }
        //合并音频
        mViewModel.audioMerge(mAdapter.getData(), outputFile.getAbsolutePath());

        // 主线程回调
        registerSubscriber("merge_audio", FFmpegProgressEvent.class).observe(this, event -> {
            if (event != null && event.isFinish) {
                //合并完成--跳到播放界面播放
                mProgressDialog.doDismiss();
                // The merged file is wrapped as a single-item list so the player opens with just
                // the result. Posting "get_audio_list" asks other subscribers to reload their
                // lists, and the use counter is then increased.
                AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(event.fielPath), true);
                List<AudioBean> list = new ArrayList<>();
                list.add(audioBean);
                PlayMusicActivity.start(AudioMergeActivity.this, list, audioBean, false);
                RxBus.getDefault().post("get_audio_list");
                LogerUtils.d("合并结束===============================");
                SettingUtils.addUseCount();
            } else {
                //合并进度
                mProgress.setText(event.percent + "%");
                mCutProgressBar.setMax(event.total);
                mCutProgressBar.setProgress(event.current);
            }
        });
        // The dialog is built after the merge has started, and it assigns the views that the
        // observer writes into.
        showProgressDialog();
        // Returning false lets the name dialog close once the merge is running.
        return false;
    }

    public void showProgressDialog() {
        View customView = ViewUtils.inflateView(this, R.layout.dialog_progress_merge);
        mProgress = customView.findViewById(R.id.progress);
        mCutProgressBar = customView.findViewById(R.id.progressBar);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog cannot be dismissed from outside. Its only button is labelled cancel but is
        // wired as the OK button, so it goes to OnDialogButtonClickListener and asks for
        // confirmation.
        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.mergeing_plase_waite)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.yes_or_no_stop_merge)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Stopping is tied to the progress dialog existing, so if no merge dialog was ever built,
     * nothing is stopped. Returning false closes the confirmation.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopMergeAudio();
        }
        return false;
    }

    /**
     * Returning true keeps the progress dialog up while the user decides. It is dismissed only
     * from onCancelDialogClickListener or by a progress event.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.inputaudio) {
            SelectAudioTabActivity.start(this, 4);
        } else if (id == R.id.savebtn) {
            // The gates run in order: permission to use the feature, a non-empty list, then at
            // least two entries. Each failure shows its own message or dialog and stops.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            if (mAdapter == null || mAdapter.getData().isEmpty()) {
                ToastUtils.showLong(AudioMergeActivity.this, R.string.select_merge_list);
                return;
            }
            // A single entry is rejected here; an empty list was already caught above with its own
            // message.
            if (mAdapter == null || mAdapter.getData().size() <= 1) {
                ToastUtils.showLong(AudioMergeActivity.this, R.string.select_merge_more_2);
                return;
            }
            // The suggested name is "合并_" followed by a string built from the current time.
            showMergeDialog(this, "合并_" + ConvertMp3Utils.getStrDate(System.currentTimeMillis()),
                    this::OnInputDialogButtonClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
