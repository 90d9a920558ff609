// Stand-in for the Kongzue DialogV3 library's BottomMenu (not served by any registry): a list dialog at the bottom of the screen; a tap hands the text and index to the listener.
package com.kongzue.dialog.v3;

import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Builds an AppCompat list dialog pinned to the window bottom on show, passing the tapped text and
 * index to the listener.
 */
public class BottomMenu extends BaseDialog {
    private String title;
    private List<String> menuTexts;
    private TextInfo titleTextInfo;
    private OnMenuItemClickListener onMenuItemClickListener;

    private BottomMenu(AppCompatActivity activity) {
        super(activity, DialogSettings.theme);
    }

    public static BottomMenu build(AppCompatActivity activity) {
        return new BottomMenu(activity);
    }

    public static BottomMenu show(AppCompatActivity activity, String[] menuTexts, OnMenuItemClickListener listener) {
        return build(activity).setMenuTextStringList(Arrays.asList(menuTexts)).setOnMenuItemClickListener(listener).show();
    }

    public BottomMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMenu setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        return this;
    }

    /**
     * The style is ignored in this stub, unlike DialogV3, which draws the menu in the chosen
     * style.
     */
    public BottomMenu setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public BottomMenu setMenuTextStringList(List<String> menuTexts) {
        this.menuTexts = menuTexts;
        return this;
    }

    public BottomMenu setMenuTitleTextInfo(TextInfo textInfo) {
        titleTextInfo = textInfo;
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
        return this;
    }

    public BottomMenu show() {
        String[] items = menuTexts.toArray(new String[0]);
        dialog = newBuilder().setTitle(title).setItems(items, (d, which) -> {
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onClick(items[which], which);
            }
        }).create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        if (titleTextInfo != null) {
            titleTextInfo.apply((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle));
        }
        return this;
    }
}
