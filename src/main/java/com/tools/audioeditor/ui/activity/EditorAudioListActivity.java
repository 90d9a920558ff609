/*
 * Shows the audio list with check marks and lets the user delete, merge or copy the checked files.
 * initView fills the adapter from the AudioListLoader singleton, polling on a timer while that
 * loader has not finished. The title shows the number of checked beans, recounted by
 * subscriberSelectCount after row taps, after select-all, and when a SelectCountEvent arrives on
 * the bus. Copying to the public Music directory runs on a worker thread and reports per-file
 * problems through showToast. Each call to finish posts a CancelSelectorEvent.
 */
package com.tools.audioeditor.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.CancelSelectorEvent;
import com.tools.audioeditor.event.SelectCountEvent;
import com.tools.audioeditor.ui.audiolist.AudioListEditorAdapter;
import com.tools.audioeditor.ui.audiolist.AudioListLoader;
import com.tools.audioeditor.ui.dialog.LoadingDialog;
import com.tools.audioeditor.ui.viewmodel.EditorAudioListViewModel;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.base.lib.base.AbsLifecycleActivity;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.IntentUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 编辑音乐列表
public class EditorAudioListActivity extends AbsLifecycleActivity<EditorAudioListViewModel> implements View.OnClickListener , BaseQuickAdapter.OnItemClickListener {
    public static final String KEY_INTENT_AUDIO_LIST = "audio_list";

    ImageView mBack;
    TextView mTitleName;
    TextView mDeleteBtn;
    TextView mSelectorAllBtn;
    RecyclerView mRecyclerView;
    /**
     * Still null when the adapter is built from it; getAudioList replaces the adapter's data once
     * the loader returns a non-empty list.
     */
    private List<AudioBean> mAudioList = null;
    private AudioListEditorAdapter mAdapter;
    /**
     * Flipped only by the select-all button; it picks that button's label and the argument to
     * selectorAll, and single row taps leave it unchanged.
     */
    private boolean selectAll = false;
    private LoadingDialog mLoadingDialog = null;

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_editor_audio_list;
    }

    /**
     * Passes an empty bundle and plays the same enter and exit animation pair that finish uses.
     */
    public static void start(Activity activity){
        IntentUtils.startActivity(activity, EditorAudioListActivity.class, new Bundle(), "bundle");
        activity.overridePendingTransition(R.anim.anim_in_editor_list,R.anim.anim_out_editor_list);
    }

    private void showProgressDialog(){
        // Builds a new dialog on each call and keeps only the latest in mLoadingDialog; the back
        // key can cancel it, but a touch outside cannot.
        mLoadingDialog = new LoadingDialog.Builder(mContext)
                .setMessage("加载中...")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();
        mLoadingDialog.show();
    }

    private void closeProgressDialog(){
        if (mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleName = findViewById(R.id.titleName);
        mDeleteBtn = findViewById(R.id.delete);
        mSelectorAllBtn = findViewById(R.id.selectall);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setOnClickListener(this);
        mSelectorAllBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        findViewById(R.id.merge_audio).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        // Only a placeholder. The selection count set in getAudioList replaces it.
        mTitleName.setText(FileUtils.getFileName(""));

        mAdapter = new AudioListEditorAdapter(mAudioList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(this);

        // While the loader is still running, completion is checked every 50ms, with the first
        // check after 50ms. The timer stops once loading completes or the screen is destroyed.
        if (!AudioListLoader.getInstance().isLoadComplete()){
            showProgressDialog();
            // The started thread only schedules the timer. Each tick runs on the Timer's own
            // thread and posts its check to the main thread, where isDestroyed and the UI calls
            // are made.
            ThreadUtils.startThread(() -> {
                try {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            HandlerUtils.post(()->{
                                if (isDestroyed()){
                                    timer.cancel();
                                }else if (AudioListLoader.getInstance().isLoadComplete()){
                                    timer.cancel();
                                    closeProgressDialog();
                                    getAudioList();
                                }
                            });
                        }
                    },50,50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }else{
            getAudioList();
        }

        // On API level 35 and above, the root view is set to fit system windows so that the system
        // bars are accounted for in its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    private void getAudioList(){
        // Closing here as well means both paths, the immediate call and the timer tick, end with
        // the loading dialog dismissed.
        closeProgressDialog();

        List<AudioBean> audioBeans = AudioListLoader.getInstance().getAudioList();
        // A null or empty result leaves the adapter with the data it was built with.
        if (audioBeans != null && !audioBeans.isEmpty()){
            mAdapter.setNewData(audioBeans);
        }
        // Called directly once so the title shows the count (a long press on the list ticks its
        // row) before any event arrives.
        subscriberSelectCount(new SelectCountEvent());
    }

    @Override
    public void onClick(View v) {
        if (R.id.back == v.getId()){
            finish();
        }else if (R.id.selectall == v.getId()){
            if (mAdapter != null){
                // Flipping the flag before calling selectorAll makes the first tap check every row
                // and the second clear them all; the title is then recounted directly.
                selectAll = !selectAll;
                mAdapter.selectorAll(selectAll);
                updataSelectAllUi();
                subscriberSelectCount(new SelectCountEvent());
            }
        }else if (R.id.delete == v.getId()){
            if (mAdapter != null){
                mAdapter.delete(this);
            }
        }else if (R.id.merge_audio == v.getId()){
            if (mAdapter != null){
                List<AudioBean> selectList = mAdapter.getSelectList();
                // At least one checked file is required. The merge screen receives the list, and
                // this screen closes, which posts CancelSelectorEvent through finish.
                if (selectList == null || selectList.size() < 1){
                    ToastUtils.showLong(mContext, R.string.select_merge_list);
                    return;
                }

                AudioMergeActivity.start(this, selectList);
                finish();
            }
        }else if (R.id.copy == v.getId()){
            if (mAdapter != null){
                List<AudioBean> selectList = mAdapter.getSelectList();
                if (selectList == null || selectList.size() < 1){
                    ToastUtils.showLong(mContext, R.string.please_check_copy_file);
                    return;
                }

                showCopyDialog(selectList);
            }
        }
    }

    /**
     * The three vertical buttons map as follows: OK copies into the public Music directory, Cancel
     * opens FileListActivity at the external storage root to pick a folder, and Other only closes.
     * Each listener returns false, so the dialog closes after the click.
     */
    private void showCopyDialog(List<AudioBean> list){
        MessageDialog.build(this)
                .setMessage(R.string.select_directory)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d)
                .setOtherButton(R.string.cancel)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    copyToMusic(list);
                    return false;
                })
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    // rootPath stays null when external storage is not mounted, and
                    // FileListActivity is then started with that null path.
                    String rootPath = null;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        rootPath = Environment.getExternalStorageDirectory().getPath();
                    }
                    FileListActivity.startFileListActivity(mContext, rootPath, list);
                    return false;
                })
                .setOnOtherButtonClickListener((baseDialog, v) -> {
                    return false;
                })
                .show();
    }


    /**
     * Creates the Music directory if it is missing, then copies every bean on one worker thread.
     * Existing names are skipped with a toast, and a successful copy is passed to updataAudio. An
     * empty return from copyFileTo gets an error toast. The final toast and dismiss run after the
     * loop whatever the individual results were. A null or empty list does nothing, not even the
     * wait dialog.
     */
    public void copyToMusic(List<AudioBean> list){
        if (list != null && !list.isEmpty()){
            String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            File dir = new File(absolutePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            WaitDialog.show(this, mContext.getString(R.string.saveing));
            ThreadUtils.startThread(()->{
                for (AudioBean bean : list) {
                    // The destination keeps the bean's own fileName, so if two checked beans share
                    // a name, the second is skipped as already existing.
                    String destPath = absolutePath + "/" + bean.fileName;
                    if (new File(destPath).exists()){
                        showToast(getString(R.string.file_exists_skeep, bean.fileName), false);
                        continue;
                    }
                    String fileName = com.tools.base.lib.utils.FileUtils.copyFileTo(bean.filePath, destPath);
                    if (!TextUtils.isEmpty(fileName)){
                        File file = new File(fileName);
                        if (file.exists()){
                            com.tools.audioeditor.utils.FileUtils.updataAudio(mContext, destPath);
                        }
                    }else{
                        showToast(getString(R.string.save_error),false);
                    }
                }

                HandlerUtils.post(()->{
                    ToastUtils.showShort(this, getString(R.string.copy_to_file, absolutePath));
                    WaitDialog.dismiss();
                });
            });
        }
    }

    public void showToast(String msg, boolean isLong){
        // Posting to the main thread lets the copy worker call this from its own thread.
        HandlerUtils.post(()->{
            if (isLong){
                ToastUtils.showLong(this, msg);
            }else{
                ToastUtils.showShort(this, msg);
            }
        });
    }

    private void updataSelectAllUi(){
        if (mSelectorAllBtn != null){
            mSelectorAllBtn.setText(!selectAll ? R.string.selector_all : R.string.un_selector_all);
        }
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void subscriberSelectCount(SelectCountEvent event){
        if (mAdapter == null || event == null){
            return;
        }

        List<AudioBean> data = mAdapter.getData();
        if (data == null){
            return;
        }

        int selectCount = 0;
        for (AudioBean bean : data) {
            if (bean.isChecked){
                selectCount ++;
            }
        }

        if (mTitleName != null){
            mTitleName.setText(getString(R.string.select_audio_count, selectCount));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in_editor_list, R.anim.anim_out_editor_list);
        cancelSelect();
    }

    private void cancelSelect(){
        RxBus.getDefault().post(new CancelSelectorEvent(true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The count is recomputed over all rows rather than adjusted by one, so it stays correct
        // whether this tap checks or unchecks the row.
        AudioBean audioBean = (AudioBean) adapter.getItem(position);
        // Toggles only this row's checked flag, rebinds that single row and recounts the title.
        audioBean.isChecked = !audioBean.isChecked;
        mAdapter.notifyItemChanged(position);
        subscriberSelectCount(new SelectCountEvent());
    }
}
