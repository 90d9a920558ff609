/*
 * Lets the user pick and order two audio tracks and blend them into one new file. Tracks arrive in
 * the launching Bundle, or later through RxBus from the import screen. The adapter's list is the
 * one piece of state that the import handler, the blend button and mixAudio all read, and it is
 * trimmed to its first two entries whenever it grows past that. A long press starts a drag so the
 * order can change. A blend runs as follows: onClick checks access and the count, showSaveDialog
 * validates a file name, and mixAudio hands the longest track and the other one to the view model,
 * waits for a "mix_audio" event, then opens the player on the result and closes.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.SeparateAudioEvent;
import com.tools.audioeditor.ui.audiolist.AudioBlendAdapter;
import com.tools.audioeditor.ui.dialog.BuyVipDialog;
import com.tools.audioeditor.ui.viewmodel.AudioBlendViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.SettingUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioBlendActivity extends AbsLifecycleActivity<AudioBlendViewModel> implements BaseQuickAdapter.OnItemLongClickListener, View.OnClickListener {
    ImageView mBack;
    TextView mTitleName;
    TextView mBlend;
    /**
     * Tracks handed in by start; after initView it holds at most the first two, and it is the list
     * the adapter is built on.
     */
    private List<AudioBean> mAudioList;
    RecyclerView mRecyclerView;
    private AudioBlendAdapter mAdapter;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_blend;
    }

    /**
     * Puts the list in a Bundle under "audiolist", stored under the "bundle" extra that initView
     * reads; the cast means the list object must be Serializable at runtime, as ArrayList is.
     */
    public static void start(Context context, List<AudioBean> audioList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audiolist", (Serializable) audioList);
        IntentUtils.startActivity(context, AudioBlendActivity.class, bundle, "bundle");
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mAudioList = (List<AudioBean>) bundle.getSerializable("audiolist");
        }

        // A missing or empty list leaves nothing to blend, so the screen closes before any view is
        // bound.
        if (mAudioList == null || mAudioList.isEmpty()) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        // Only the first two tracks are kept: five passed in become entries 0 and 1, with a toast
        // explaining the limit.
        if (mAudioList.size() > 2) {
            ToastUtils.showLong(this, R.string.blend_audio_2_support);
            mAudioList = mAudioList.subList(0, 2);
        }
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mBlend = findViewById(R.id.blend);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mBlend.setOnClickListener(this);
        mBack.setOnClickListener(this);
        findViewById(R.id.inputaudio).setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 5, mBlend);
        mBack.setVisibility(View.VISIBLE);
        mTitleName.setText(R.string.audio_blend);
        mAdapter = new AudioBlendAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemLongClickListener(this);
        // canDropOver always returning true lets a dragged row land on any other row, so the two
        // tracks can swap places.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // On API 35 and up, where apps are drawn edge to edge, fitting the root to system windows
        // keeps content clear of the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    /**
     * Receives tracks picked on the import screen; because a List's element type is erased at
     * runtime, any List posted on the bus lands here, and the check on the first element filters
     * out lists of other types.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSelectAudio(List<AudioBean> audioList) {
        if (audioList != null && !audioList.isEmpty() && audioList.get(0) instanceof AudioBean) {
            List<AudioBean> list = mAdapter.getData();
            // Appends to the adapter's own list, then keeps only the first two: with A shown and
            // B, C imported, the list becomes A, B, C, a toast is shown and A, B remain. Fewer
            // than two can only result when the adapter was empty, and then the single imported
            // track is used as is.
            list.addAll(audioList);
            if (list.size() > 2) {
                ToastUtils.showLong(this, R.string.blend_audio_2_support);
            }
            if (list.size() >= 2) {
                audioList = list.subList(0, 2);
            }
            // The longest track is recomputed before the data is replaced, since the save file's
            // extension and mixAudio's left track both come from it.
            mAdapter.findLongestAudio(audioList);
            mAdapter.setNewData(audioList);
        }
    }

    /*
     * 显示保存对话框
     * */
    public void showSaveDialog() {
        // The default name is a prefix plus the current time formatted by ConvertMp3Utils; the
        // user may edit it.
        String saveName = "混合_" + ConvertMp3Utils.getStrDate(System.currentTimeMillis());
        View contentView = ViewUtils.inflateView(this, R.layout.dialog_separate);
        contentView.setLayoutParams(ViewUtils.getLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        InputDialog.build(this)
                .setInputText(saveName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(contentView)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // Returning true on a rejected name keeps the dialog open for another try;
                    // returning false after mixing starts lets it close.
                    if (TextUtils.isEmpty(inputStr)) {
                        ToastUtils.showShort(this, R.string.file_name_not_null, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    if (!FileUtils.correctNameWithoutSuff(inputStr)) {
                        ToastUtils.showShort(this, R.string.lllegal_file_name, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    // The saved file takes the longest track's format as its extension, so name
                    // "x" with an mp3 longest track gives x.mp3 in the audio folder; an existing
                    // file of that name is refused rather than overwritten.
                    File saveFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + mAdapter.getLongestAudio().format);
                    if (saveFile.exists()) {
                        ToastUtils.showShort(this, R.string.file_name_exists, ToastUtils.POSITION_CENTER, 0, 0);
                        return true;
                    }
                    //开始混合
                    mixAudio(saveFile.getAbsolutePath());
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /*混合*/
    public void mixAudio(String savePath) {
        //至少得选两个音频
        List<AudioBean> audioBeanList = new ArrayList<>();
        // Works on a copy so that removing the longest track below does not drop it from the
        // adapter.
        audioBeanList.addAll(mAdapter.getData());
        if (audioBeanList.isEmpty() || audioBeanList.size() < 2) {
            ToastUtils.showLong(this, R.string.blend_audio_2_support);
            return;
        }
        //获取最长的那个
        AudioBean leftAudio = mAdapter.getLongestAudio();
        // Once the longest track is removed, the first remaining one is the second input: with
        // tracks of 30 s and 10 s, the 30 s one is left and the 10 s one right, and the right
        // track's startTime is passed along.
        audioBeanList.remove(leftAudio);
        AudioBean rightAudio = audioBeanList.isEmpty() ? null : audioBeanList.get(0);
        if (leftAudio == null || rightAudio == null) {
            return;
        }
        WaitDialog.show(this, R.string.mix_ing);
        //开始合并
        mViewModel.blendAudio(leftAudio.filePath, rightAudio.filePath, savePath, rightAudio.startTime);
        // Listens for the "mix_audio" event, bound to this activity's lifecycle; only an event
        // with isFinish set moves on.
        registerSubscriber("mix_audio", SeparateAudioEvent.class).observe(this, new Observer<SeparateAudioEvent>() {
            @Override
            public void onChanged(SeparateAudioEvent event) {
                if (event != null && event.isFinish) {
                    // On success the use count grows and the new file is wrapped as a bean and
                    // opened in the player. "get_audio_list" is also posted so subscribers reload
                    // their lists before this screen closes.
                    SettingUtils.addUseCount();
                    WaitDialog.dismiss();
                    AudioBean audio = AudioBeanUtils.createAudioBean(new File(event.fielPath), true);
                    List<AudioBean> audioBeanList = new ArrayList<>();
                    audioBeanList.add(audio);
                    PlayMusicActivity.start(mContext, audioBeanList, audio, false);
                    RxBus.getDefault().post("get_audio_list");
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.inputaudio) {//导入
            SelectAudioTabActivity.start(this, 10);
        } else if (id == R.id.blend) {//合并
            //先判断有没有使用权限
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            //判断是支持合并数量
            List<AudioBean> audioList = mAdapter.getData();
            // Only exactly two tracks reach the save dialog; none, one, or more than two each stop
            // here with its own message.
            if (audioList == null || audioList.isEmpty()) {
                ToastUtils.showLong(this, R.string.please_choise_audio);
                return;
            }
            if (audioList.size() < 2) {
                ToastUtils.showLong(this, R.string.blend_need_2_audio);
                return;
            }
            if (audioList != null && audioList.size() > 2) {
                ToastUtils.showLong(this, R.string.blend_audio_2_delete);
                return;
            }
            showSaveDialog();
        }
    }

    /**
     * Every String posted on the bus arrives here; only "dismiss" closes the wait dialog.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void dismissDialog(String text) {
        if (TextUtils.equals(text, "dismiss")) {
            WaitDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // A short vibration signals the drag, which starts on the view holder of the pressed row.
        AppUtils.shake(60);
        mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
        return false;
    }
}
