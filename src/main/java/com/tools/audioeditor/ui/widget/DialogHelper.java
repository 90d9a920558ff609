/*
 * Lazily creates one shared helper whose constructor applies global settings to the dialog
 * library, and builds the input dialog used before extracting audio. The settings in init are
 * static fields of DialogSettings. They take effect for every dialog of that library shown
 * afterwards, whether or not it came through this helper.
 */
package com.tools.audioeditor.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.InputDialog;
import com.tools.audioeditor.R;
import com.tools.audioeditor.utils.ConvertMp3Utils;
import com.tools.audioeditor.utils.ViewUtils;

public class DialogHelper {

    private static DialogHelper mInstance;

    private DialogHelper() {
        init();
    }

    /**
     * Uses double-checked creation: the lock is taken only while no instance exists, so the
     * constructor and init run once, on the first call.
     */
    public static DialogHelper getInstance() {
        if (mInstance == null) {
            synchronized (DialogHelper.class) {
                if (mInstance == null) {
                    mInstance = new DialogHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Prefills the input with the name ConvertMp3Utils.getMp3Name derives from selectFile. Only
     * the OK button reports back, through clickListener, while Cancel has no listener. The dialog
     * is not cancelable.
     */
    public void showSeparateDialog(AppCompatActivity activity, String selectFile, OnInputDialogButtonClickListener clickListener){
        View customView = ViewUtils.inflateView(activity, R.layout.dialog_separate);
        customView.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        InputDialog.build(activity) //绑定提示框到 context 上（必传参数），这里的传递的可以是 AppCompatActivity 对象，也可以是 Fragment 实例
                .setInputText(ConvertMp3Utils.getMp3Name(selectFile)) //初始输入框的值
                .setMessage(null) //消息内容
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(customView)
                //添加一个确认按钮
                .setOkButton(R.string.ok, clickListener)
                .setCancelButton(R.string.cancel)
                .show(); //展示弹出框

    }

    private void init(){
        DialogSettings.init();
        DialogSettings.tipTheme = DialogSettings.THEME.DARK;
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.backgroundColor = R.color.selection_border;
        DialogSettings.modalDialog = false;
        DialogSettings.isUseBlur = false;
    }
}
