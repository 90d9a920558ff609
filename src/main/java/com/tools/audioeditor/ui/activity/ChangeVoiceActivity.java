/*
 * Lets the user pick a voice effect for one audio file passed in through the intent bundle,
 * renders that effect into a temporary file, and saves the result under a name the user types.
 * initView reads the AudioBean and wires a four-column grid of effect types. A tap on a grid item
 * makes it current in TypeAdapter and calls changeVoice, which maps the item's typeId to an SDK
 * VoiceType and converts the original file asynchronously. A successful output path is kept in
 * mVoiceCachePath, and getSavePath prefers it over the source when the save button opens the name
 * dialog. Saving copies that file on a worker thread, opens the player, posts a list refresh on
 * the bus and finishes the screen.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption;
import com.huawei.hms.audioeditor.sdk.HAEChangeVoiceFile;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.ChangeVoiceTypeBean;
import com.tools.audioeditor.layoutmanager.NoScrollerLayoutManager;
import com.tools.audioeditor.ui.viewmodel.ChangeVoiceViewModel;
import com.tools.audioeditor.utils.AudioBeanUtils;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.MultiClickUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.itemdecoration.PhotoGridItemDecoration;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.List;

// 变声
public class ChangeVoiceActivity extends AbsLifecycleActivity<ChangeVoiceViewModel> implements View.OnClickListener {


    TextView mSaveBtn;
    TextView filename;
    ImageView mBack;
    ImageView mPlay;

    /**
     * Column count shared by the grid layout manager, the item decoration and TypeAdapter's
     * card-width formula; because it is static, the nested adapter can read it and all three stay
     * in step.
     */
    private static int spanCount = 4;
    RecyclerView mRecyclerView;
    private TypeAdapter mAdapter;

    private AudioBean mAudioBean;
    /**
     * Path of the last successful effect output, or the source path after type 1 is chosen; while
     * it is null, getSavePath falls back to the source file.
     */
    private String mVoiceCachePath = null;

    public static void start(Context context){
        IntentUtils.startActivity(context, ChangeVoiceActivity.class);
    }

    /**
     * Stores the bean under key "audioBean" inside a bundle held under extra key "bundle";
     * initView reads these same two keys. If no such bundle arrives, initView shows the failure
     * toast and finishes.
     */
    public static void start(Context context, AudioBean audioBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioBean", audioBean);
        IntentUtils.startActivity(context, ChangeVoiceActivity.class, bundle, "bundle");
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_change_voice;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.color_1F2435)
                .statusBarDarkFont(false).init();
        Bundle arguments = getIntent().getBundleExtra("bundle");

        if (arguments != null){
            mAudioBean = (AudioBean)arguments.getSerializable("audioBean");
        }
        // Without a bean there is nothing to convert, so the screen closes before any view is
        // wired; the return keeps the rest of initView from dereferencing the null bean.
        if (mAudioBean == null){
            ToastUtils.showLong(mContext, R.string.get_audio_fail);
            finish();
            return;
        }
        mBack = findViewById(R.id.back);
        mSaveBtn = findViewById(R.id.savebtn);
        filename = findViewById(R.id.filename);
        mPlay = findViewById(R.id.play);
        mRecyclerView =  findViewById(R.id.recyclerView);
        mBack.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_24AD9D,R.color.color_27FCB5,
                R.color.white,R.color.white, 5, mSaveBtn);
        mBack.setVisibility(View.VISIBLE);
        filename.setText(getString(R.string.file_name, mAudioBean.fileName));

        // The adapter treats the first type as current from construction, so changeVoice gets a
        // non-null item even before the user has tapped anything else.
        mAdapter = new TypeAdapter(mViewModel.getTypes());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLayoutManager(new NoScrollerLayoutManager(mContext, spanCount));
        mRecyclerView.addItemDecoration(new PhotoGridItemDecoration(spanCount, DensityUtil.dip2px(AppApplication.getInstance(),10), true));

        // Rapid repeat taps are dropped by MultiClickUtils. The tapped item must become current
        // before changeVoice runs, because changeVoice reads its choice back from the adapter.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (MultiClickUtils.isMultiClick(view)){
                return;
            }
            mAdapter.setChecked(position);
            changeVoice();
        });
    }

    public void showProgressDialog(int progress){
        WaitDialog.show(this, getString(R.string.handle_ing));
    }

    public void closeProgressDialog(){
        WaitDialog.dismiss();
    }

    public void showCancelDialog(){
        MessageDialog.build(this)
                .setTitle(R.string.stop_change)
                .setMessage(R.string.stop_change_yes_or_no)
                .setCancelable(true)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    closeProgressDialog();
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * Reads the adapter's current item, turns its typeId into a VoiceType and starts an
     * asynchronous conversion. Ids 2 to 8 each map to one VoiceType. Id 1 only points
     * mVoiceCachePath back at the source and returns without showing a dialog. An id outside 1 to
     * 8 leaves voiceType null, and that null is passed to setVoiceType.
     */
    public void changeVoice(){
        // 1.获得选择项
        ChangeVoiceTypeBean typeItem = mAdapter.getCheckedItem();
        ChangeVoiceOption.VoiceType voiceType = null;
        if (typeItem != null){
            switch (typeItem.typeId){
                case 1: // 原始声音
                    // Choosing id 1 resets saving to the unmodified file, so the next save copies
                    // the source itself.
                    mVoiceCachePath = mAudioBean.filePath;
                    return;
                case 4: // 女声
                    voiceType = ChangeVoiceOption.VoiceType.FEMALE;
                    break;
                case 5: // 男声
                    voiceType = ChangeVoiceOption.VoiceType.MALE;
                    break;
                case 6:// 怪物
                    voiceType = ChangeVoiceOption.VoiceType.MONSTER;
                    break;
                case 7: // 机器人
                    voiceType = ChangeVoiceOption.VoiceType.ROBOTS;
                    break;
                case 2:  //大叔
                    voiceType = ChangeVoiceOption.VoiceType.SEASONED;
                    break;
                case 3: // 可爱
                    voiceType = ChangeVoiceOption.VoiceType.CUTE;
                    break;
                case 8:// 卡通
                    voiceType = ChangeVoiceOption.VoiceType.CARTOON;
                    break;
                default:
                    break;
            }
        }
        // 2.显示弹窗
        showProgressDialog(0);
        // Output name is the base name plus an underscore and the current millisecond count, e.g.
        // base name song gives song_ followed by the millis. Each tap therefore writes a separate
        // temporary file.
        String baseName = FileUtils.getFileNameByFileName(mAudioBean.fileName);
        String fileName = baseName + "_" + System.currentTimeMillis();
        // 3.变声到临时目录，成功后保存该文件
        HAEChangeVoiceFile changeVoiceFile = new HAEChangeVoiceFile();
        ChangeVoiceOption option = new ChangeVoiceOption();
        option.setVoiceType(voiceType);
        changeVoiceFile.changeVoiceOption(option);
        // The callbacks come on a worker thread, so their work is posted back to the main thread.
        changeVoiceFile.applyAudioFile(mAudioBean.filePath, SDCardUtils.getAudioTempPath(), fileName, new ChangeSoundCallback() {
            @Override
            public void onSuccess(String outAudioPath) {
                HandlerUtils.post(() -> {
                    // mVoiceCachePath changes only on success, so a failed or cancelled conversion
                    // leaves the previous path, or null, in place for saving.
                    mVoiceCachePath = outAudioPath;
                    closeProgressDialog();
                });
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFail(int errorCode) {
                HandlerUtils.post(() -> {
                    closeProgressDialog();
                    ToastUtils.showLong(mContext, R.string.add_volume_error);
                });
            }

            @Override
            public void onCancel() {
                HandlerUtils.post(() -> closeProgressDialog());
            }
        });
    }

    public String getSavePath(){
        // Example: after a successful MALE conversion this returns the temporary output path;
        // before any conversion it returns the original file path.
        return mVoiceCachePath == null ? mAudioBean.filePath : mVoiceCachePath;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.savebtn) {
            showSaveDialog(getSavePath());
        }else if(id == R.id.back){
            finish();
        }else if (id == R.id.play){
        }
    }


    public void setPlayState(boolean play){
        // true shows the pause icon, false the play icon.
        mPlay.setImageResource(play ? R.drawable.icon_pause : R.drawable.icon_play_app);
    }


    /**
     * Prefills the name from a fixed prefix, the result of FileUtils.getFileName on the source
     * path and the current milliseconds. The typed name gets sourcePath's suffix appended and is
     * placed in the audio directory.
     */
    public void showSaveDialog(String sourcePath){
        String baseName = "变声_"+ FileUtils.getFileName(mAudioBean.filePath);

        String fileName = baseName + "_" + System.currentTimeMillis();
        InputDialog.build(this)
                .setInputText(fileName)
                .setTitle(R.string.please_input_file_name)
                .setMessage(R.string.file_name_without_suff)
                .setCancelable(false)
                .setOkButton(R.string.ok, (baseDialog, v, inputStr) -> {
                    // The suffix is taken from sourcePath, so the saved name keeps the extension
                    // of whichever file getSavePath chose.
                    String fileSuff = FileUtils.getFileSuffix(sourcePath);

                    // Returning true from this listener keeps the input dialog open so the user
                    // can correct the name; the final false lets it close once copying has
                    // started.
                    if (TextUtils.isEmpty(inputStr)){
                        ToastUtils.showLong(this,R.string.file_name_not_null);
                        return true;
                    }

                    // Validation runs on the bare name; the suffix is added only afterwards.
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(inputStr)){
                        ToastUtils.showLong(this, R.string.lllegal_file_name);
                        return true;
                    }

                    String destPath = SDCardUtils.getAduioPath() + "/" + inputStr + fileSuff;
                    File file = new File(destPath);

                    // An existing file is never overwritten; the user must choose another name.
                    if (file.exists()){
                        ToastUtils.showLong(this, R.string.file_name_exists);
                        return true;
                    }

                    WaitDialog.show(this, R.string.saveing);
                    try {
                        // The copy runs off the main thread, and everything that touches the UI
                        // afterwards is posted back through HandlerUtils.
                        ThreadUtils.startThread(()->{
                            com.tools.base.lib.utils.FileUtils.copyFileTo(sourcePath,file.getAbsolutePath());

                            HandlerUtils.post(()->{
                                WaitDialog.dismiss();

                                // The saved copy is wrapped in a new AudioBean for the player. If
                                // createAudioBean yields null, the player is skipped, but the bus
                                // post and finish still happen.
                                AudioBean audioBean = AudioBeanUtils.createAudioBean(new File(file.getAbsolutePath()), true);
                                if (audioBean != null) {
                                    PlayMusicActivity.start(mContext, null, audioBean, true);
                                }
                                // Posts the string event "get_audio_list" on the shared RxBus
                                // before this screen closes.
                                RxBus.getDefault().post("get_audio_list");
                                finish();
                            });
                        });
                    } catch (Exception e) {
                        // This catch only sees failures to start the thread; exceptions thrown
                        // inside the thread body do not reach it.
                        e.printStackTrace();
                        WaitDialog.dismiss();
                    }
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Grid adapter for voice types. It tracks one current item in mCheckedItem and mirrors that
     * choice in each bean's isChecked flag, which convert reads for highlighting.
     */
    static class TypeAdapter extends BaseQuickAdapter<ChangeVoiceTypeBean, BaseViewHolder>{
        private int cardW ;

        public TypeAdapter(List<ChangeVoiceTypeBean> data) {
            super(R.layout.item_change_voice, data);
            // data.get(0) needs a non-empty list. The first type becomes the current item that
            // changeVoice reads when no other item has been tapped.
            mCheckedItem = data.get(0);

            // Card width is the screen width minus spanCount+1 gaps of 10dp, divided by spanCount.
            // Example: 1080px at 3x density gives (1080 - 150) / 4 = 232px, with integer division
            // dropping the remainder.
            cardW = (ScreenUtils.getScreenWidth(AppApplication.getInstance())
                    - DensityUtil.dip2px(AppApplication.getInstance(), 10 * (spanCount + 1)))/spanCount;
        }

        private ChangeVoiceTypeBean mCheckedItem;

        public ChangeVoiceTypeBean getCheckedItem(){
            // Falls back to the first item when nothing is current and stores it, so later calls
            // and setChecked work on the same item.
            final ChangeVoiceTypeBean item = mCheckedItem == null ? getItem(0) : mCheckedItem;
            mCheckedItem = item;
            return mCheckedItem;
        }

        public void setChecked(int pos){
            if (pos < 0 && pos >= getItemCount()){
                return;
            }

            // The old current item loses its flag before the new one gains it, so the two swap
            // highlight. The whole list is redrawn because two rows change.
            ChangeVoiceTypeBean item = getItem(pos);
            if (item != null){
                ChangeVoiceTypeBean lastItem = mCheckedItem == null ? getItem(0) : mCheckedItem;
                lastItem.isChecked = false;

                item.isChecked = true;

                mCheckedItem = item;
                notifyDataSetChanged();
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ChangeVoiceTypeBean item) {
            // The row and its card are both given cardW width with wrap-content height, so the
            // cells fill the grid columns evenly.
            setLayoutParams(helper.itemView, cardW);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView),cardW);

            helper.setText(R.id.textView, item.typeName);
            helper.setImageResource(R.id.head, item.typeIcon);

            // The checked item gets the accent text color and a visible bg view; every other item
            // is reset to white text with bg hidden, because recycled views keep their previous
            // state.
            if (item.isChecked){
                helper.setTextColor(R.id.textView, mContext.getResources().getColor(R.color.color_27FCB5));
                helper.setVisible(R.id.bg, true);
            }else{
                helper.setTextColor(R.id.textView, mContext.getResources().getColor(R.color.white));
                helper.setVisible(R.id.bg, false);
            }
        }

        private void setLayoutParams(View view, int w){
            view.setLayoutParams(new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
