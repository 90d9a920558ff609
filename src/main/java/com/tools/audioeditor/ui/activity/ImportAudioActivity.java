/*
 * Lets the user browse external storage from its root, listing subfolders before audio files, and
 * copy checked audio files into the app's audio directory. mDirectory holds the current folder and
 * mParent the folder that back returns to. Each move rebuilds the breadcrumb with refreshDirectory
 * and the list with refreshList, which restores any scroll position saved in mPositions for that
 * folder. Back climbs through mParent and ends the screen at the root. Import copies on a worker
 * thread, toasts per-file problems on the main thread, then posts "get_audio_list" on RxBus and
 * finishes.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.bean.PositionBean;
import com.tools.audioeditor.ui.audiolist.DirectoryAdapter;
import com.tools.audioeditor.ui.audiolist.ImportFileListAdapter;
import com.tools.base.lib.ui.activity.BaseActivity;
import com.tools.base.lib.utils.AppUtils;
import com.tools.base.lib.utils.FileUtils;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.MediaFileUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.SelectorUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportAudioActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayoutManager mLayoutManager;
    /**
     * Scroll positions keyed by absolute folder path; an entry is written when the user opens a
     * subfolder and read when refreshList shows that folder again.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();
    /**
     * Absolute path of the external storage directory, or null when storage isn't mounted.
     */
    private String rootPath = null;
    private File mDirectory = null;
    /**
     * Folder that back navigation moves to; null makes back end the screen.
     */
    private File mParent = null;
    public ImportFileListAdapter mFileListAdapter;
    private List<FileBean> mFileList;
    /**
     * Direction used by FileNameComparator; false gives ascending names.
     */
    private boolean sortByDesc = false;
    private DirectoryAdapter mDirectoryAdapter;
    RecyclerView dirRecyclerView;
    TextView mImportBtn;
    TextView mBackToParent;
    Toolbar mToolbar;
    RecyclerView mRecycleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When storage isn't mounted rootPath is null, so mDirectory stays null, listFiles returns
        // null and no file list adapter is ever created.
        rootPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory().getPath() : null;
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ImportAudioActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mToolbar = findViewById(R.id.toolbar);
        mRecycleView = findViewById(R.id.recyclerView);
        dirRecyclerView = findViewById(R.id.dirRecyclerView);
        mBackToParent = findViewById(R.id.backtoparent);
        mImportBtn = findViewById(R.id.importAudio);
        mImportBtn.setOnClickListener(this);
        mBackToParent.setOnClickListener(this);
        SelectorUtils.selectorBackground(R.color.color_27FCB5, R.color.color_24AD9D, R.color.white, R.color.white, 15, mImportBtn);
        loadManager.showSuccess();
        mDirectoryAdapter = new DirectoryAdapter(R.layout.item_directory_list, null);
        dirRecyclerView.setAdapter(mDirectoryAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        dirRecyclerView.setLayoutManager(linearLayoutManager);
        // Horizontal so the path segments read left to right as a breadcrumb.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        refreshDirectory(rootPath);
        mDirectoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Position 0 is the first path segment and the last item is the current folder, so
            // taps on either change nothing.
            if (position == 0 || position == adapter.getItemCount() - 1) {
                return;
            }
            // Rebuilds the path up to and including the tapped segment; with segments storage,
            // emulated, 0, Music, tapping position 2 gives "/storage/emulated/0".
            List<String> sub = adapter.getData().subList(0, position + 1);
            if (sub == null || sub.isEmpty()) {
                return;
            }
            String path = "";
            for (String segment : sub) {
                path += "/" + segment;
            }
            refreshDirectory(path);
            mDirectory = new File(path);
            // refreshList replaces this value when the file list adapter exists; otherwise this
            // assignment is the one that stays.
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
            // This must run after refreshList, which overwrites mParent. If the parent lies above
            // rootPath, back would leave the root, so it ends the screen instead.
            if (!TextUtils.equals(rootPath, mParent.getAbsolutePath()) && rootPath.contains(mParent.getAbsolutePath())) {
                mParent = null;
            }
        });
        mToolbar.setTitle(getString(R.string.import_audio));
        mToolbar.setNavigationOnClickListener(view -> finish());
        // Initial load of the root; the adapter, layout manager and click listener are created
        // only when this list has entries, so with an empty or unreadable root every later
        // refreshList call returns at once.
        mDirectory = TextUtils.isEmpty(rootPath) ? null : new File(rootPath);
        mFileList = listFiles(mDirectory);
        if (mFileList != null && !mFileList.isEmpty()) {
            mFileListAdapter = new ImportFileListAdapter(this, R.layout.item_import_file_list, mFileList);
            mRecycleView.setAdapter(mFileListAdapter);
            mLayoutManager = new LinearLayoutManager(this);
            mRecycleView.setLayoutManager(mLayoutManager);
            mFileListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
        }
        // From API 35 windows are laid out edge to edge, so the root view is told to pad itself
        // for the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            findViewById(R.id.rootView).setFitsSystemWindows(true);
        }
    }

    public void refreshDirectory(String filePath) {
        // Splitting on "/" yields an empty first segment for absolute paths, which the loop drops;
        // a null or empty path leaves directoryPaths null for the adapter.
        String[] split = TextUtils.isEmpty(filePath) ? null : filePath.split("/");
        List<String> directoryPaths = null;
        if (split != null && split.length > 0) {
            directoryPaths = new ArrayList<>();
            for (String path : split) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                directoryPaths.add(path);
            }
        }
        mDirectoryAdapter.setNewData(directoryPaths);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Callers set mDirectory to file before calling, because the saved scroll position is looked
     * up by mDirectory's path, not by file's.
     */
    public void refreshList(File file) {
        if (mFileListAdapter == null) {
            return;
        }
        // mParent becomes the parent of file, so after moving into a folder, back goes one level
        // up.
        mParent = file.getParentFile();
        mFileList = listFiles(file);
        mFileListAdapter.setNewData(mFileList);
        String path = mDirectory.getAbsolutePath();
        if (mPositions.containsKey(path)) {
            PositionBean positionBean = mPositions.get(path);
            mLayoutManager.scrollToPositionWithOffset(positionBean.position, positionBean.offset);
        }
    }

    /**
     * Reads the first laid-out child's adapter position and its top edge; feeding both to
     * scrollToPositionWithOffset puts the list back at the same partial scroll. Needs at least one
     * child on screen, since getChildAt(0) is used directly.
     */
    public PositionBean getPositionBean() {
        View view = mLayoutManager.getChildAt(0);
        int top = view.getTop();
        int index = mLayoutManager.getPosition(view);
        return new PositionBean(index, top);
    }

    @Override
    public void onBackPressed() {
        backParentFiel();
    }

    /**
     * Back ends the screen when there is no parent or the current folder equals rootPath;
     * otherwise it moves to mParent, and refreshList then sets mParent to the next folder up.
     */
    public void backParentFiel() {
        if (mParent == null || TextUtils.equals(mDirectory.getAbsolutePath(), rootPath)) {
            finish();
            return;
        }
        mDirectory = mParent;
        refreshDirectory(mDirectory.getAbsolutePath());
        refreshList(mDirectory);
    }

    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FileBean fileModel = (FileBean) adapter.getItem(position);
            if (fileModel == null) {
                return;
            }
            // Audio files toggle their checked state in place; only the tapped row is redrawn.
            if (!fileModel.isDirectory) {
                fileModel.isChecked = !fileModel.isChecked;
                adapter.notifyItemChanged(position);
                return;
            }
            // Saves where the current folder was scrolled to before leaving it, so returning via
            // back or the breadcrumb restores that spot.
            mPositions.put(mDirectory.getAbsolutePath(), getPositionBean());
            //记录之前的目录信息
            refreshDirectory(fileModel.path);
            mDirectory = fileModel.file;
            mParent = mDirectory.getParentFile();
            refreshList(mDirectory);
        }
    }

    /**
     * Long press on a folder returns false at once; on an audio file it calls AppUtils.shake(100)
     * and turns on the checkbox of every non-directory row, then redraws the whole list.
     */
    class OnItemLongClickListenerImpl implements BaseQuickAdapter.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            FileBean fileModel = (FileBean) adapter.getItem(position);
            if (fileModel.isDirectory) {
                return false;
            }
            AppUtils.shake(100);

            List data = adapter.getData();
            if (data != null && !data.isEmpty()) {
                for (Object object : data) {
                    if (object instanceof FileBean) {
                        FileBean bean = (FileBean) object;
                        if (!bean.isDirectory) {
                            bean.showCheckbox = true;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            return false;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_import;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.importAudio) {
            // Nothing to import when the list has no adapter or no rows.
            if (mFileListAdapter == null || mFileListAdapter.getData() == null || mFileListAdapter.getData().isEmpty()) {
                return;
            }
            // Only checked rows of the folder currently shown are collected.
            List<FileBean> datas = new ArrayList<>(10);
            for (FileBean fileBean : mFileListAdapter.getData()) {
                if (fileBean.isChecked) {
                    datas.add(fileBean);
                }
            }
            if (datas.isEmpty()) {
                ToastUtils.showLong(mContext, R.string.place_check_audio);
                return;
            }
            copyToApp(datas, SDCardUtils.getAduioPath());
        } else if (id == R.id.backtoparent) {
            backParentFiel();
        }
    }

    /**
     * 拷贝文件
     */
    public void copyToApp(List<FileBean> fileList, String toPath) {
        // Returns before the wait dialog is shown when there is nothing to copy, so no dialog is
        // left open.
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        WaitDialog.show(this, mContext.getString(R.string.import_ing));
        // Each file goes to toPath plus "/" plus its own name, one at a time on a worker thread; a
        // name that already exists there is skipped with a long toast rather than overwritten.
        ThreadUtils.startThread(() -> {
            for (FileBean fileBean : fileList) {
                String path = toPath + "/" + fileBean.fileName;
                File file = new File(path);
                if (file.exists()) {
                    showToast(getString(R.string.file_exists_skeep, fileBean.fileName), true);
                    continue;
                }
                String copiedPath = FileUtils.copyFileTo(fileBean.path, path);
                // A copy counts as failed when copyFileTo returns an empty path or a path that
                // doesn't exist; the loop then goes on with the next file.
                if (TextUtils.isEmpty(copiedPath) || !new File(copiedPath).exists()) {
                    showToast(getString(R.string.save_error_audio, fileBean.fileName), false);
                }
            }
            // Runs on the main thread after every file has been tried, whatever the per-file
            // outcome; the RxBus event lets listeners reload the audio list.
            HandlerUtils.post(() -> {
                ToastUtils.showShort(this, getString(R.string.import_complete));
                WaitDialog.dismiss();
                RxBus.getDefault().post("get_audio_list");
                finish();
            });
        });
    }

    /**
     * Posts to the main thread so the copy loop can call it from its worker thread.
     */
    public void showToast(String message, boolean isLong) {
        HandlerUtils.post(() -> {
            if (isLong) {
                ToastUtils.showLong(this, message);
            } else {
                ToastUtils.showShort(this, message);
            }
        });
    }

    /**
     * Returns null for a null or missing file, and an empty list for an empty folder or one whose
     * contents can't be read. Folders come first, sorted by name, then audio files, sorted by name
     * on their own; other files are left out by the MediaFileUtils type check.
     */
    public List<FileBean> listFiles(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        List<FileBean> fileList = new ArrayList<>();
        File[] dirs = file.listFiles(pathname -> pathname.isDirectory());
        if (dirs != null && dirs.length > 0) {
            for (File dir : dirs) {
                FileBean fileModel = new FileBean();
                fileModel.isDirectory = true;
                fileModel.file = dir;
                fileModel.fileName = dir.getName();
                fileModel.path = dir.getAbsolutePath();
                String[] list = dir.list();
                // list() returns null for unreadable folders, counted as zero children.
                fileModel.childCount = list == null ? 0 : list.length;
                fileModel.icon = R.drawable.icon_file_directory;
                fileModel.time = dir.lastModified();
                fileModel.size = dir.length();
                fileList.add(fileModel);
            }
            Collections.sort(fileList, new FileNameComparator());
        }
        List<FileBean> audioFiles = new ArrayList<>();
        File[] files = file.listFiles(pathname -> !pathname.isDirectory());
        if (files != null && files.length > 0) {
            for (File f : files) {
                MediaFileUtils.MediaFileType type = MediaFileUtils.getFileType(f.getPath());
                if (type == null || !MediaFileUtils.isAudioFileType(type.fileType)) {
                    continue;
                }
                FileBean fileModel = new FileBean();
                // Audio rows start with a visible checkbox, so selection works without the long
                // press.
                fileModel.showCheckbox = true;
                fileModel.isDirectory = false;
                fileModel.file = f;
                fileModel.fileName = f.getName();
                fileModel.path = f.getAbsolutePath();
                fileModel.icon = R.drawable.icon_file_audio;
                fileModel.time = f.lastModified();
                fileModel.size = f.length();
                audioFiles.add(fileModel);
            }
            Collections.sort(audioFiles, new FileNameComparator());
            fileList.addAll(audioFiles);
        }
        return fileList;
    }

    /**
     * Compares names with String.compareTo, which is case-sensitive: "Zoo" sorts before "apple"
     * because uppercase letters have lower char values.
     */
    class FileNameComparator implements Comparator<FileBean> {
        @Override
        public int compare(FileBean o1, FileBean o2) {
            if (sortByDesc) {
                return o2.fileName.compareTo(o1.fileName);
            } else {
                return o1.fileName.compareTo(o2.fileName);
            }
        }
    }

    /**
     * Copies one file on the io scheduler and handles the outcome on the main thread: the wait
     * dialog opens on subscribe, an error closes it with a toast, and completion closes it, toasts
     * the target path, passes it to updataAudio and finishes. The path emitted by copyFile is not
     * used.
     */
    private void copyFile(String path, String newFile) {
        Observable
                .create((ObservableEmitter<String> e) -> {
                    e.onNext(FileUtils.copyFile(path, newFile));
                    e.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                        WaitDialog.show(ImportAudioActivity.this, mContext.getString(R.string.saveing));
                    }

                    @Override
                    public void onNext(String savePath) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtils.showShort(ImportAudioActivity.this, R.string.save_error);
                    }

                    @Override
                    public void onComplete() {
                        WaitDialog.dismiss();
                        ToastUtils.showLong(ImportAudioActivity.this, ImportAudioActivity.this.getString(R.string.save_to, newFile));
                        com.tools.audioeditor.utils.FileUtils.updataAudio(mContext, newFile);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }
}
