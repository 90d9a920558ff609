/*
 * Browses the file system from a root path passed in the intent. A horizontal breadcrumb shows the
 * path segments above a list of the current directory's entries. The screen pastes either a
 * serialized list of audio files or one file path into the directory being shown. mDirectory is
 * the directory shown and mParent is where the next back press goes, with null meaning the screen
 * finishes. mPositions remembers the scroll position of each directory left by drilling into a
 * folder, so it can be restored on return. Tapping a folder, a breadcrumb segment or a back
 * control calls refreshDirectory and then refreshList. Copies run off the main thread and report
 * back through posted toasts.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v3.WaitDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.bean.PositionBean;
import com.tools.audioeditor.filemanager.FileManager;
import com.tools.audioeditor.ui.audiolist.DirectoryAdapter;
import com.tools.audioeditor.ui.audiolist.FileListAdapter;
import com.tools.audioeditor.utils.OpenFileUtil;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListActivity extends BaseActivity implements View.OnClickListener {
    Toolbar mToolbar;
    RecyclerView mRecycleView;
    RecyclerView dirRecyclerView;
    TextView mBackToParent;

    private LinearLayoutManager mLayoutManager;
    private FileManager mFileManager;
    private DirectoryAdapter mDirectoryAdapter;
    public FileListAdapter mFileListAdapter;
    /**
     * Entries of the directory shown, as returned by FileManager.listFiles.
     */
    private List<FileBean> mFileList;
    /**
     * From the "audiolist" extra; when present, paste copies these files and mFilePath is ignored.
     */
    private List<AudioBean> mAudioList;

    private File mDirectory;
    private File mParent;
    /**
     * Scroll position keyed by directory absolute path, saved when leaving a directory for a
     * subfolder and used again by refreshList.
     */
    private Map<String,PositionBean> mPositions = new HashMap<>();
    /**
     * The top directory for back navigation: backParentFiel finishes rather than going above it.
     */
    private String rootPath = null;
    /**
     * From the "filepath" extra: the single file that paste copies when no audio list was passed.
     */
    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are set before anything the
        // base onCreate runs.
        rootPath = getIntent().getStringExtra("rootpath");
        mFilePath = getIntent().getStringExtra("filepath");
        mAudioList = (List<AudioBean>) getIntent().getSerializableExtra("audiolist");
        super.onCreate(savedInstanceState);
    }

    /**
     * Three entry points: browsing only, pasting one file, or pasting an audio list. Each puts
     * only the extras for its mode.
     */
    public static void startFileListActivity(Context context, String rootPath){
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        context.startActivity(intent);
    }
    public static void startFileListActivity(Context context, String rootPath, String filePath){
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        intent.putExtra("filepath", filePath);
        context.startActivity(intent);
    }
    public static void startFileListActivity(Context context, String rootPath, List<AudioBean> audioList){
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        intent.putExtra("audiolist", (Serializable)audioList);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mToolbar = findViewById(R.id.toolbar);
        mRecycleView = findViewById(R.id.recyclerView);
        dirRecyclerView = findViewById(R.id.dirRecyclerView);
        mBackToParent = findViewById(R.id.backtoparent);
        findViewById(R.id.past).setOnClickListener(this);

        mBackToParent.setOnClickListener(this);

        // The adapter starts with no data; refreshDirectory fills it with the segments of
        // rootPath.
        mDirectoryAdapter = new DirectoryAdapter(R.layout.item_directory_list, null);
        dirRecyclerView.setAdapter(mDirectoryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dirRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        refreshDirectory(rootPath);
        mDirectoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The first segment and the last segment (the directory already shown) do nothing when
            // tapped.
            if(position == 0 ||position == adapter.getItemCount() - 1){
                return;
            }
            List<String> datas = (List<String>) adapter.getData();
            // The tapped segment and all segments before it are joined with leading slashes. For
            // example, [storage, emulated, 0, Music] tapped at position 2 gives
            // "/storage/emulated/0".
            List<String> subDatas = datas.subList(0, position + 1);
            if(subDatas != null && !subDatas.isEmpty()){
                String path = "";
                for (String subData : subDatas) {
                    path = path + "/" + subData;
                }
                refreshDirectory(path);
                mDirectory = new File(path);
                mParent = mDirectory.getParentFile();
                refreshList(mDirectory);
                // This must follow refreshList, which overwrites mParent. When the parent lies
                // above rootPath, mParent is cleared, so the next back press finishes the screen.
                if(!TextUtils.equals(rootPath, mParent.getAbsolutePath()) && rootPath.contains(mParent.getAbsolutePath())){
                    mParent = null;
                }
            }

        });
        mFileManager = new FileManager(this);
        mToolbar.setTitle(getString(R.string.out_put_d));
        mToolbar.setNavigationOnClickListener((v)->{
            finish();
        });


        // An empty rootPath gives a null directory. The adapter and layout manager are created
        // only when this first listing is non-empty; otherwise refreshList returns early on every
        // later call.
        mDirectory = TextUtils.isEmpty(rootPath) ? null : new File(rootPath);
        mFileList = mFileManager.listFiles(mDirectory);
        if(mFileList != null && !mFileList.isEmpty()){
            mFileListAdapter = new FileListAdapter(this, R.layout.item_file_list, mFileList);
            mRecycleView.setAdapter(mFileListAdapter);
            mLayoutManager = new LinearLayoutManager(this);
            mRecycleView.setLayoutManager(mLayoutManager);
            mFileListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }


    public void refreshDirectory(String filePath){
        // Splitting a path that starts with a slash yields an empty first part, which is skipped.
        // So "/storage/emulated/0" becomes [storage, emulated, 0]. An empty path passes null to
        // the adapter.
        String[] paths = TextUtils.isEmpty(filePath) ? null : filePath.split("/");
        List<String> directoryPaths = null;
        if(paths != null && paths.length > 0){
            directoryPaths = new ArrayList<>();
            for (String path : paths) {
                if(!TextUtils.isEmpty(path)){
                    directoryPaths.add(path);
                }
            }
        }
        mDirectoryAdapter.setNewData(directoryPaths);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This sets mParent from the argument but looks up the saved scroll position under
     * mDirectory's path, so callers assign mDirectory first, as every caller here does.
     */
    public void refreshList(File directory){
        if(mFileListAdapter == null){
            return;
        }

        mParent = directory.getParentFile();
        mFileList = mFileManager.listFiles(directory);
        mFileListAdapter.setNewData(mFileList);

        String path = mDirectory.getAbsolutePath();
        if(mPositions.containsKey(path)){
            PositionBean positionBean = mPositions.get(path);
            mLayoutManager.scrollToPositionWithOffset(positionBean.position, positionBean.offset);
        }

    }

    public PositionBean getPositionBean(){
        // Records the adapter position and the pixel top offset of the first attached child, the
        // pair that scrollToPositionWithOffset takes back. It needs at least one child to be laid
        // out.
        View curView = mLayoutManager.getChildAt(0);
        int y = curView.getTop();
        int position = mLayoutManager.getPosition(curView);
        return new PositionBean(position, y);
    }

    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener{

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            FileBean fileBean = (FileBean)adapter.getItem(position);
            if(fileBean == null){
                return;
            }
            // Before descending, the scroll position of the directory being left is stored, so
            // backing out returns to the same spot. A plain file is handed to
            // OpenFileUtil.openFile instead.
            if(fileBean.isDirectory){
                mPositions.put(mDirectory.getAbsolutePath(), getPositionBean());
                refreshDirectory(fileBean.path);
                mDirectory = fileBean.file;
                mParent = mDirectory.getParentFile();
                refreshList(mDirectory);
            }else {
                OpenFileUtil.openFile(FileListActivity.this, fileBean.path);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back press follows the same path as the on-screen back-to-parent control.
        backParentFiel();
    }


    public void backParentFiel(){
        // The screen goes up only when a parent is known and the current directory is not the
        // root. refreshList then moves mParent to the grandparent, so repeated presses climb one
        // level each time.
        if(mParent != null && !TextUtils.equals(mDirectory.getAbsolutePath(), rootPath)){
            mDirectory = mParent;
            refreshDirectory(mParent.getAbsolutePath());
            refreshList(mParent);
        }else {
            finish();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_list;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.past){
            // An audio list takes precedence over a single file path. With neither one, paste does
            // nothing.
            if(mAudioList != null){
                copyToMusic(mAudioList);
            }else if(!TextUtils.isEmpty(mFilePath)){
                // The target is the directory shown plus the source file's name; an existing file
                // at that path stops the paste with a toast.
                String path = mDirectory.getAbsolutePath() +"/"+ new File(mFilePath).getName();
                File newFile = new File(path);
                if(newFile.exists()){
                    ToastUtils.showShort(this, R.string.file_exists);
                    return;
                }
                copyFile(mFilePath, path);
            }
        }else if(view.getId() == R.id.backtoparent){
            backParentFiel();
        }
    }
    /**
     * Runs on a worker thread. For each file, it skips with a long toast when the target name
     * exists, copies with copyFileTo, treats an empty returned path as a failure, and otherwise
     * registers the new file through updataAudio. Afterwards, it posts to the main thread to
     * report the directory, dismiss the wait dialog and reload the list so the copies appear.
     */
    public void copyToMusic(List<AudioBean> audioList){
        if(audioList == null || audioList.isEmpty()){
            return;
        }
        WaitDialog.show(this, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(()->{
            for (AudioBean audioBean : audioList) {
                String newPath = mDirectory.getAbsolutePath() +"/"+ audioBean.fileName;
                File newFile = new File(newPath);
                if(newFile.exists()){
                    showToast(getString(R.string.file_exists_skeep, audioBean.fileName), true);
                    continue;
                }
                String toFile = FileUtils.copyFileTo(audioBean.filePath, newPath);
                if(TextUtils.isEmpty(toFile)){
                    showToast(getString(R.string.save_error), false);
                }else if(new File(toFile).exists()){
                    com.tools.audioeditor.utils.FileUtils.updataAudio(mContext, newPath);
                }
            }
            HandlerUtils.post(()->{
                ToastUtils.showShort(this, getString(R.string.copy_to_file, mDirectory.getAbsolutePath()));
                WaitDialog.dismiss();
                refreshList(mDirectory);
            });

        });
    }
    /**
     * Posts through HandlerUtils so copyToMusic's worker thread can raise toasts.
     */
    public void showToast(String message, boolean isLong){
        HandlerUtils.post(()->{
            if(isLong){
                ToastUtils.showLong(this, message);
            }else{
                ToastUtils.showShort(this, message);
            }

        });
    }

    /**
     * The copy runs on an IO thread. onSubscribe hands the disposable to addDisposable and shows
     * the wait dialog. onComplete reports the new path, registers the file through updataAudio and
     * finishes the screen. onNext ignores the value that copyFile returns.
     */
    private void copyFile(String localFile, String newFile) {
        Observable.create((ObservableEmitter<String> emitter) -> {
            emitter.onNext(FileUtils.copyFile(localFile, newFile));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())                .subscribe(new Observer<String>() {
                       @Override
                       public void onSubscribe(Disposable disposable) {
                           addDisposable(disposable);
                           WaitDialog.show(FileListActivity.this, mContext.getString(R.string.saveing));
                       }
                       @Override
                       public void onNext(String filePath) {
                       }
                       @Override
                       public void onError(Throwable e) {
                           WaitDialog.dismiss();
                           ToastUtils.showShort(FileListActivity.this, R.string.save_error);
                       }

                       @Override
                       public void onComplete() {

                           WaitDialog.dismiss();
                           ToastUtils.showLong(FileListActivity.this, getString(R.string.save_to, newFile));
                           com.tools.audioeditor.utils.FileUtils.updataAudio(mContext, newFile);
                           finish();
                       }
                   }
                );
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
