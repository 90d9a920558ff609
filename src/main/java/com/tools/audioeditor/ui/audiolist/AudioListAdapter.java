/*
 * Binds audio file entries to list rows and gives each row a "more" button that opens a grid
 * bottom menu of actions on that file. A chosen menu item goes through onItemClick, which first
 * gets media permission for the editing actions. Then toFunction dispatches by item id to an
 * editor screen, a share or play call, or one of the rename, delete and save-to dialogs. Delete
 * and rename change files on disk and announce the change with RxBus posts, and delete also drops
 * the row and the player's queue entry. Saving to another folder needs the all-files storage
 * permission and copies on a worker thread, posting toasts and the dialog dismissal back to the
 * main thread.
 */
package com.tools.audioeditor.ui.audiolist;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.threshold.rxbus2.RxBus;
import com.tools.audioeditor.R;
import com.tools.audioeditor.app.AppApplication;
import com.tools.audioeditor.bean.AudioBean;
import com.tools.audioeditor.event.DeleteAudioEvent;
import com.tools.audioeditor.event.RenameEvent;
import com.tools.audioeditor.playaudio.mediasession.MediaPlayerControllerManager;
import com.tools.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.tools.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.tools.audioeditor.ui.activity.AudioBackgroundActivity;
import com.tools.audioeditor.ui.activity.AudioBlendActivity;
import com.tools.audioeditor.ui.activity.AudioClipActivity;
import com.tools.audioeditor.ui.activity.AudioConvertActivity;
import com.tools.audioeditor.ui.activity.AudioDenoisingActivity;
import com.tools.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.tools.audioeditor.ui.activity.AudioSegmentActivity;
import com.tools.audioeditor.ui.activity.AudioSpaceRenderActivity;
import com.tools.audioeditor.ui.activity.FileListActivity;
import com.tools.audioeditor.ui.dialog.bottomdialog.BottomDialog;
import com.tools.audioeditor.ui.dialog.bottomdialog.Item;
import com.tools.audioeditor.utils.FileUtils;
import com.tools.audioeditor.utils.ViewUtils;
import com.tools.base.lib.advert.AdvertUtils;
import com.tools.base.lib.advert.interstitial.InterstitialAdManager;
import com.tools.base.lib.permissions.PermissionsUtils;
import com.tools.base.lib.ui.UniversalDialog;
import com.tools.base.lib.utils.DensityUtil;
import com.tools.base.lib.utils.HandlerUtils;
import com.tools.base.lib.utils.LogerUtils;
import com.tools.base.lib.utils.SDCardUtils;
import com.tools.base.lib.utils.ThreadUtils;
import com.tools.base.lib.utils.ToastUtils;
import com.tools.base.lib.utils.UmengUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    /**
     * Host screen used to start screens and show dialogs; the constructor stores it, so it is set
     * before any row is bound.
     */
    private AppCompatActivity activity;
    /**
     * Interstitial ad held while the user picks where to save a file; it is replaced on each load
     * and destroyed and nulled by releaseInterstitialAd.
     */
    private InterstitialAdManager mAdManager;
    /**
     * Latest bottom menu, kept in a field so the menu's click lambda can dismiss the dialog after
     * the choice is handled.
     */
    private BottomDialog dialog;

    public AudioListAdapter(AppCompatActivity activity, int layoutResId, List<AudioBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Compares by reference, so only the very bean object stored last in mData counts and an equal
     * copy does not; returns false for a null bean or an empty list.
     */
    private boolean isLastItem(AudioBean entity) {
        return (null != entity && null != mData && !mData.isEmpty() && entity == mData.get(mData.size() - 1));
    }

    /**
     * Casts the params to RecyclerView.LayoutParams, which holds when the view passed is the row's
     * root view; a null view or null params leaves the row unchanged.
     */
    private void setLayoutParams(View view, int l, int t, int r, int b) {
        if (view != null) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.setMargins(l, t, r, b);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 取消所有选中
     */
    public void cancelSelector() {
        // Flags are cleared on the calling (main) thread, where the list is also changed, so the
        // loop never meets a list changing under it. These rows show no checkbox, so nothing is
        // redrawn.
        if (mData != null && !mData.isEmpty()) {
            for (AudioBean bean : mData) {
                LogerUtils.d("cancelSelect============================");
                bean.isChecked = false;
            }
        }
    }

    /**
     * Fills one row from the bean and gives every card a 10dp margin on left, top and right; only
     * the last row also gets a 10dp bottom margin, so the list ends with the same gap as between
     * cards. Rows are recycled, so the else branch must reset the bottom margin to 0, or a view
     * once used for the last row would keep its extra gap.
     */
    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {
        // 数据绑定逻辑
        helper.setText(R.id.filename, item.fileName);
        helper.setText(R.id.duration, mContext.getString(R.string.duration, item.duration));
        helper.setText(R.id.filesize, mContext.getString(R.string.size, item.fileSize));
        helper.setText(R.id.format, mContext.getString(R.string.form, item.format));
        if (isLastItem(item)) {
            int margin = DensityUtil.dip2px(mContext, 10.0F);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, margin);
        } else {
            int margin = DensityUtil.dip2px(mContext, 10.0F);
            setLayoutParams(helper.itemView.findViewById(R.id.cardView), margin, margin, margin, 0);
        }
        // The listener is set on every bind, so a recycled row's button always opens the menu for
        // the bean it currently shows.
        helper.itemView.findViewById(R.id.more).setOnClickListener(v -> showBottomDialog(item, item.fileName, item.filePath));
    }

    /**
     * 显示底部弹出框
     *
     * @param audioBean
     * @param fileName
     * @param filePath
     */
    public void showBottomDialog(AudioBean audioBean, String fileName, String filePath) {
        // A new dialog is built on each tap and replaces the field; the lambda reads the field
        // when clicked, so it dismisses the dialog that is showing, after the action has run.
        dialog = new BottomDialog(mContext)
                .title(fileName)
                .layout(BottomDialog.GRID)
                .orientation(RecyclerView.VERTICAL)
                .inflateMenu(R.menu.menu_grid, item -> {
                    onItemClick(item, audioBean, fileName, filePath);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Loads a fresh interstitial only for users who are not VIP; any ad still held is destroyed
     * first, so at most one manager is kept.
     */
    private void loadInterstitialAd() {
        if (!AppApplication.getUserInfoManager().isVip()) {
            if (mAdManager != null) {
                mAdManager.destoryInterstitialAd();
                mAdManager = null;
            }
            mAdManager = AdvertUtils.loadInterstitialAd(activity);
        }
    }

    /**
     * Does nothing when no ad is held, so it may be called more than once.
     */
    public void releaseInterstitialAd() {
        if (mAdManager != null) {
            mAdManager.destoryInterstitialAd();
            mAdManager = null;
        }
    }

    /**
     * Routes a menu choice to toFunction. Delete, share, send-to, play and rename go straight
     * through, and send-to asks for its own storage permission later. Every other item, the
     * editing tools, needs media permission, and when it is missing the action runs only after the
     * permission is granted.
     */
    public void onItemClick(Item item, AudioBean audioBean, String fileName, String filePath) {
        if (item.getId() == R.id.delete || item.getId() == R.id.audioshare
                || item.getId() == R.id.sendtopath || item.getId() == R.id.playmusic ||
                item.getId() == R.id.rename) {
            toFunction(item, audioBean, fileName, filePath);
        } else {
            //获取权限
            if (!PermissionsUtils.hasMediaPermission(mContext)) {
                // Passes the whole choice along so the action can be resumed from the grant
                // callback.
                requestMediaPermission(item, audioBean, fileName, filePath);
            } else {
                toFunction(item, audioBean, fileName, filePath);
            }

        }
    }

    /**
     * 申请媒体权限
     *
     * @param item
     * @param audioBean
     * @param fileName
     * @param filePath
     */
    public void requestMediaPermission(Item item, AudioBean audioBean, String fileName, String filePath) {
        // The permanent-denial check runs only after one request has been made, because before the
        // first request there is no denial to report; both callbacks below set this flag.
        if (PermissionsUtils.isRequestedMediaPermission()) {
            // 判断用户是否不再授权
            if (PermissionsUtils.isPermanentDenied((Activity) mContext, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO)) {
                LogerUtils.d("devtag", "被永久拒绝授权============================" + "弹出对话框引导用户到设置中打开权限");
                // A permanently denied permission cannot be asked for again in a system prompt, so
                // the user is sent to a dialog that opens the settings screen instead, and the
                // chosen action is dropped.
                showNoMediaPermissionDialog();
                return;
            } else {
                LogerUtils.d("devtag", "没有永久拒绝授权" + "============================" + "可以弹出权限框");
            }
        }
        // On grant the chosen action resumes; on denial nothing runs, and the user must pick the
        // item again.
        PermissionsUtils.requestMediaPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                //允许权限继续
                toFunction(item, audioBean, fileName, filePath);
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                //拒绝权限
                if (never) {
                    LogerUtils.d("devtag", "被永久拒绝授权" + "============================" + "不用弹出引导对话框");
                } else {
                    LogerUtils.d("devtag", "用户拒绝了权限" + "============" + "但是没有永久拒绝第二次还可以弹出权限框");
                }
                PermissionsUtils.setIsRequestedMediaPermission(true);
            }
        });
    }

    /**
     * 展示权限不足
     */
    private void showNoMediaPermissionDialog() {
        final UniversalDialog dialog = new UniversalDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.common_permission_get_fail));
        // Names the read-media permission on Android 13 (TIRAMISU) and newer, where media access
        // is split into images, video and audio, and the older read permission below that.
        String permissionName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mContext.getString(R.string.read_media_permission) : mContext.getString(R.string.read_permission);
        dialog.setMessage(mContext.getString(R.string.common_permission_manual_assign_fail_hint, permissionName));
        dialog.setOkText(mContext.getString(R.string.to_open_file_permission));
        dialog.setOkClickListener(v -> {
            dialog.dismiss();
            // Opens the settings page for the same three media permissions that were checked for
            // permanent denial.
            PermissionsUtils.startPermissionActivity(mContext, Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO, Permission.READ_MEDIA_AUDIO);
        });
        dialog.setCancelClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Asks for the all-files access permission that send-to needs. On grant the folder choice
     * opens with the same path; on denial only a log line is written and nothing is saved.
     */
    public void requestStoragePermission(String path) {
        PermissionsUtils.requestPermission(mContext, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // 用户同意了访问所有文件权限
                LogerUtils.d("devtag", "用户同意了访问所有文件权限============================");
                showDirectoryDialog(path);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                //拒绝权限
                if (never) {
                    LogerUtils.d("devtag", "被永久拒绝授权============================");
                } else {
                    LogerUtils.d("devtag", "用户拒绝了权限" + "============" + "但是没有永久拒绝第二次还可以弹出权限框");
                }
            }
        }, Permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the action for a menu item id; an id not matched below does nothing. Editor screens get
     * the bean, except conversion and mixing, whose screens take a list, so the one bean is
     * wrapped in a one-element list.
     */
    public void toFunction(Item item, AudioBean audioBean, String fileName, String filePath) {
        if (item.getId() == R.id.background_audio) {
            AudioBackgroundActivity.start(mContext, audioBean);
        } else if (item.getId() == R.id.audiocut) {
            AudioClipActivity.start(mContext, audioBean);
        } else if (item.getId() == R.id.audiocovert) {
            //音频格式转换
            List<AudioBean> list = new ArrayList<>();
            list.add(audioBean);
            AudioConvertActivity.start(activity, list);
        } else if (item.getId() == R.id.audioadjustvolume) {
            //音量调节
            AudioAdjustVolumeActivity.start(activity, audioBean);
        } else if (item.getId() == R.id.audiospeed) {
            //音频变速
            AudioAdjustSpeedActivity.start(activity, audioBean);
        } else if (item.getId() == R.id.audioshare) {
            //音频分享
            UmengUtils.onEvent(mContext, "share_list");
            List<File> fileList = new ArrayList<>();
            fileList.add(new File(filePath));
            // Shares the file at filePath, wrapped in a list because the share helper takes
            // several files.
            FileUtils.seneAudioFile(activity, fileList);
        } else if (item.getId() == R.id.sendtopath) {
            // 发送到
            loadInterstitialAd();
            // The ad is loaded before the permission check, so it is ready in both branches. Only
            // the branch that already holds the permission records the save_list event; the grant
            // path opens the folder dialog without it.
            if (!PermissionsUtils.hasPermission(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
                //请求权限
                requestStoragePermission(filePath);
            } else {
                UmengUtils.onEvent(mContext, "save_list");
                //显示目录选择框
                showDirectoryDialog(filePath);
            }
        } else if (item.getId() == R.id.playmusic) {
            // 直接播放音频
            FileUtils.playMusicForOther(mContext, filePath);
            UmengUtils.onEvent(mContext, "open_list");
        } else if (item.getId() == R.id.rename) {
            //重命名
            showReNameDialog(filePath);
        } else if (item.getId() == R.id.audio_fade) {
            //音频淡入淡出
            AudioFadeInOrOutActivity.start(mContext, audioBean);
        } else if (item.getId() == R.id.denoise) {
            //音频降噪
            AudioDenoisingActivity.start(mContext, audioBean);
        } else if (item.getId() == R.id.blend) {
            //音频混音
            List<AudioBean> list = new ArrayList<>();
            list.add(audioBean);
            AudioBlendActivity.start(mContext, list);
        } else if (item.getId() == R.id.audio_space_render) {
            //音频空间渲染
            AudioSpaceRenderActivity.start(mContext, audioBean);
        } else if (item.getId() == R.id.delete) {
            // Delete asks for confirmation first; nothing is removed until OK is pressed.
            showDeleteDialog(audioBean);
        } else if (item.getId() == R.id.audio_segment) {
            AudioSegmentActivity.start(mContext, audioBean);
        }
    }


    /**
     * 删除弹出框
     *
     * @param audioBean
     */
    public void showDeleteDialog(AudioBean audioBean) {
        // Casts mContext to AppCompatActivity, so the adapter must be shown inside such an
        // activity.
        MessageDialog dialog = MessageDialog.build((AppCompatActivity) mContext)
                .setTitle(R.string.notice)
                .setMessage(R.string.delete_audio)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, (baseDialog, v) -> {
                    // OK closes the dialog and starts removing the file in the background. It then
                    // asks listeners to reload the audio list and drops the row at once, without
                    // waiting for the reload. Finally it tells other screens and the player queue
                    // which file went away.
                    baseDialog.doDismiss();
                    //删除文件，重新刷新列表
                    com.tools.base.lib.utils.FileUtils.deleteFileForBackground(audioBean.filePath);
                    RxBus.getDefault().post("get_audio_list");
                    removeItem(audioBean);
                    ToastUtils.showLong(mContext, R.string.delete_ed);
                    // 发送删除事件
                    RxBus.getDefault().post(new DeleteAudioEvent(audioBean));
                    //删除媒体播放列表
                    MediaPlayerControllerManager.getInstance().removeMediaItem(audioBean.filePath);
                    // Returning false lets the dialog close as normal, while the rename dialog
                    // below returns true to keep itself open.
                    return false;
                })
                .setCancelButton(R.string.cancel);
        dialog.show();
    }

    /**
     * List.remove uses equals and removes only the first match, and a null bean does nothing. The
     * full refresh rebinds every row, so the new last row gets its bottom margin.
     */
    public void removeItem(AudioBean bean) {
        if (null != bean) {
            mData.remove(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Prompts for a new name, pre-filled with the current name without its suffix. The file is
     * renamed only after the entry passes three checks; each failed check shows a toast and keeps
     * the dialog open by returning true.
     */
    public void showReNameDialog(String audioPath) {
        View customView = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView notice = customView.findViewById(R.id.notice);
        notice.setText(R.string.please_input_file_name);
        //重命名文件
        String oldAudioName = FileUtils.getFileNameWithoutSuffix(audioPath);
        InputDialog.build(activity)
                .setInputText(oldAudioName)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                .setOkButton(R.string.ok, (baseDialog, v, file_name) -> {
                    //判断文件名字符
                    if (TextUtils.isEmpty(file_name)) {
                        ToastUtils.showShort(activity, R.string.file_name_not_null, 2, 0, 0);
                        return true;
                    }
                    if (!com.tools.base.lib.utils.FileUtils.correctNameWithoutSuff(file_name)) {
                        ToastUtils.showShort(activity, R.string.lllegal_file_name, 2, 0, 0);
                        return true;
                    }
                    // The target is built in the app's audio folder from SDCardUtils with the old
                    // file's suffix added, so the user types only the base name; input "a" checks
                    // getAduioPath() + "/a" followed by that suffix.
                    File file = new File(SDCardUtils.getAduioPath() + "/" + file_name + FileUtils.getFileSuffix(audioPath));
                    if (file.exists()) {
                        ToastUtils.showShort(activity, R.string.file_name_exists, 2, 0, 0);
                        return true;
                    }
                    // Only the new file name is passed along with the old path; the rename helper
                    // gets no full target path.
                    com.tools.base.lib.utils.FileUtils.renameFile(file.getName(), audioPath);
                    ToastUtils.showShort(activity, R.string.rename_file_success);
                    RxBus.getDefault().post("get_audio_list");
                    // Carries the old and new full paths, so listeners can update entries that
                    // point at the file.
                    RxBus.getDefault().post(new RenameEvent(audioPath, file.getAbsolutePath()));
                    return false;
                })
                .setCancelButton(R.string.cancel)
                .show();
    }

    /**
     * 选择目录弹出框
     */
    private void showDirectoryDialog(String file) {
        // Offers three vertical buttons: OK copies into the public Music folder, the cancel slot
        // opens a folder browser, and the other button only closes the dialog.
        MessageDialog dialog = MessageDialog.build(activity)
                .setMessage(R.string.select_directory)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.save_local_music)
                .setCancelButton(R.string.save_local_d)
                .setOtherButton(R.string.cancel)
                .setButtonOrientation(LinearLayout.VERTICAL)
                .setOnOkButtonClickListener((baseDialog, v) -> {
                    //存储到公共音乐目录下
                    copyToMusic(file);
                    return false;
                })
                .setOnCancelButtonClickListener((baseDialog, v) -> {
                    //选择其他文件夹
                    String rootPath = null;
                    // When external storage is not mounted, the browser is started with a null
                    // root path; the file path is passed along in either case.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        rootPath = Environment.getExternalStorageDirectory().getPath();
                    }
                    FileListActivity.startFileListActivity(mContext, rootPath, file);
                    return false;
                })
                .setOnOtherButtonClickListener((baseDialog, v) -> false);
        dialog.show();
    }

    /**
     * 复制到公共音乐目录下
     *
     * @param file
     */
    public void copyToMusic(String file) {
        // Falls back to a Music folder under the external storage root when the public Music path
        // is empty, and creates the folder if it is missing.
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        if (TextUtils.isEmpty(filePath)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music";
        }
        File musicFile = new File(filePath);
        if (!musicFile.exists()) {
            musicFile.mkdirs();
        }
        // The copy keeps the source file name; if a file with that name is already in the folder,
        // the copy is skipped with a toast, with no overwrite or new name.
        String musicFilePath = filePath + "/" + new File(file).getName();
        File dsFile = new File(musicFilePath);
        if (dsFile.exists()) {
            //文件已经存在
            ToastUtils.showShort(mContext, R.string.file_exists);
            return;
        }
        // The wait dialog is shown on the main thread before the worker starts, and the worker
        // posts its dismissal back after posting the result toast.
        WaitDialog.show(activity, mContext.getString(R.string.saveing));
        ThreadUtils.startThread(() -> {
            // Success needs both a non-empty returned path and that path existing on disk; either
            // failure shows the save error toast.
            String tofile = com.tools.base.lib.utils.FileUtils.copyFileTo(file, musicFilePath);
            if (TextUtils.isEmpty(tofile)) {
                showToast(activity.getString(R.string.save_error), false);
            } else {
                if (new File(tofile).exists()) {
                    showToast(mContext.getString(R.string.save_to, musicFilePath), true);
                    // After success the new Music path is passed to updataAudio, and a long toast
                    // shows where the file was saved.
                    FileUtils.updataAudio(mContext, musicFilePath);
                } else {
                    showToast(mContext.getString(R.string.save_error), false);
                }
            }
            HandlerUtils.post(() -> WaitDialog.dismiss());
        });
    }

    /**
     * toast显示
     *
     * @param toast
     * @param showLong
     */
    public void showToast(String toast, boolean showLong) {
        // Posts to the main thread because copyToMusic calls this from its worker thread.
        HandlerUtils.post(() -> {
            if (showLong) {
                ToastUtils.showLong(activity, toast);
            } else {
                ToastUtils.showShort(activity, toast);
            }
        });
    }
}
