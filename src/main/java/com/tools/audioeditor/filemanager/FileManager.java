/*
 * Builds a directory listing as FileBean entries and feeds it to a CopyMusicDialogAdapter.
 * listFiles returns folders first, then files, each group sorted by name through
 * FileNameComparator, whose direction comes from the shared sortByDesc flag that sort flips.
 * setList records the shown directory and its parent, fills the adapter and title, and restores a
 * saved scroll position for that path; it also stores the RecyclerView's layout manager that
 * getPositionBean reads, so setList must run first.
 */
package com.tools.audioeditor.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.FileBean;
import com.tools.audioeditor.bean.PositionBean;
import com.tools.audioeditor.ui.audiolist.CopyMusicDialogAdapter;
import com.tools.audioeditor.utils.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager implements View.OnClickListener {
    private Context mContext;
    /**
     * Read by every FileNameComparator, so a flip in sort also changes the order of later
     * listFiles results.
     */
    private boolean sortByDesc = false;

    private AlertDialog mCopyDialog;


    private LinearLayoutManager manager;
    private File mDirectory;
    /**
     * Scroll positions keyed by absolute directory path, looked up when setList shows that
     * directory.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();

    private MaterialDialog mDeleteDialog;
    private File mParent;

    public FileManager(Context context) {
        this.mContext = context;
    }

    /**
     * Reads the first laid-out child: its adapter position plus its top offset in pixels, the pair
     * scrollToPositionWithOffset takes back in setList.
     */
    public PositionBean getPositionBean() {
        View topView = manager.getChildAt(0);
        final int top = topView.getTop();
        final int position = manager.getPosition(topView);
        return new PositionBean(position, top);
    }

    public void sendFile(Context context, List<FileBean> list) {

    }

    public void setList(File file, final TextView textView, final CopyMusicDialogAdapter copyMusicDialogAdapter, final RecyclerView recyclerView) {
        mParent = file.getParentFile();
        mDirectory = file;
        // The cast assumes a LinearLayoutManager; any other kind throws here.
        manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        textView.setText(file.getAbsolutePath());
        List<File> fileList = new ArrayList<>();
        List<FileBean> list = this.listFiles(file);
        // A missing directory yields null, which leaves the adapter with an empty list.
        if (list != null) {
            for (FileBean bean : list) {
                fileList.add(bean.file);
            }
        }
        copyMusicDialogAdapter.setNewData(fileList);
        String path = mDirectory.getAbsolutePath();
        // Restored after setNewData so the saved position refers to items already in the adapter.
        if (mPositions.containsKey(path)) {
            PositionBean bean = mPositions.get(path);
            manager.scrollToPositionWithOffset(bean.position, bean.offset);
        }
    }

    public void sort(List<FileBean> list) {
        // Null or empty input returns before the flip, so the direction changes only when there is
        // something to sort.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Flip, then sort: on a fresh manager the first call sorts descending and the second
        // ascending again.
        sortByDesc = !sortByDesc;
        FileNameComparator comparator = new FileNameComparator();
        Collections.sort(list, comparator);
    }

    public List<FileBean> listFiles(File file) {
        // Null means no such path; an existing plain file instead gives an empty list, since
        // File.listFiles returns null for a non-directory.
        if (file == null || !file.exists()) {
            return null;
        }
        List<FileBean> list = new ArrayList<>();
        File[] folds = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (folds != null && folds.length > 0) {
            for (File fold : folds) {
                FileBean bean = new FileBean();
                bean.isDirectory = true;
                bean.file = fold;
                bean.fileName = fold.getName();
                bean.path = fold.getAbsolutePath();
                String[] subfiles = fold.list();
                // Counts direct entries only; an unreadable folder shows 0.
                bean.childCount = subfiles != null ? subfiles.length : 0;
                bean.icon = R.drawable.icon_file_doc;
                bean.time = fold.lastModified();
                bean.size = fold.length();
                list.add(bean);
            }
            Collections.sort(list, new FileNameComparator());
        }
        List<FileBean> beanList = new ArrayList<>();
        File[] subFiles = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });
        if (subFiles != null && subFiles.length > 0) {
            for (File subFile : subFiles) {
                FileBean bean = new FileBean();
                bean.isDirectory = false;
                bean.file = subFile;
                bean.fileName = subFile.getName();
                bean.path = subFile.getAbsolutePath();
                bean.icon = MimeTypes.getIconForExt(FileUtils.getExtension(bean.fileName));
                // 0 from MimeTypes means no icon is known for that extension.
                if (bean.icon == 0) {
                    bean.icon = R.drawable.icon_file_unkown;
                }
                bean.time = subFile.lastModified();
                bean.size = subFile.length();
                beanList.add(bean);
            }
            Collections.sort(beanList, new FileNameComparator());
            // Files are sorted apart from folders and appended, so folders lead in either
            // direction: a/, c/, a.txt, b.mp3 when ascending.
            list.addAll(beanList);
        }
        return list;
    }

    public void showCopyDialog(int position) {

    }

    private void showCopyDialog(File file, final int position) {


    }


    public void showDeleteDialog(List<FileBean> list) {

    }


    @Override
    public void onClick(View v) {

    }

    class FileNameComparator implements Comparator<FileBean> {

        @Override
        public int compare(FileBean f1, FileBean f2) {
            // String.compareTo is case-sensitive: ascending puts Zoo before apple, since
            // upper-case letters have lower codes.
            return sortByDesc ? f2.fileName.compareTo(f1.fileName) : f1.fileName.compareTo(f2.fileName);
        }
    }
}
