/*
 * Shows a title, a list of rows built from PermissionDialogBean items, and an Ok button. Each row
 * is an inflated item layout showing the bean's icon resource, title and description. Content may
 * be set before or after show(), and each setPermission call rebuilds the whole list. Like
 * UniversalDialog, it drops the window title, styles only the Ok button through SelectorUtils, and
 * widens the window to 80% of the screen width in show().
 */
package com.tools.base.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tools.base.lib.R;
import com.tools.base.lib.bean.PermissionDialogBean;
import com.tools.base.lib.utils.ScreenUtils;
import com.tools.base.lib.utils.SelectorUtils;

import java.util.List;

/**
 * Explains, one row per permission, why the permissions about to be requested are needed. The
 * setters may be called before show(); the Ok button does not close the dialog by itself.
 */
public class NeedPermissionDialog extends Dialog {
    private final TextView mTitle;
    private final LinearLayout mPermissionList;
    private final TextView mOkBtn;

    public NeedPermissionDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before this line, because a window feature cannot be
        // requested once content is set.
        setContentView(R.layout.dialog_need_permission);
        mTitle = findViewById(R.id.title);
        mPermissionList = findViewById(R.id.permissionList);
        mOkBtn = findViewById(R.id.ok);
        SelectorUtils.selectorBackground(R.color.color_24AD9D, R.color.color_27FCB5, R.color.white, R.color.white, 5, mOkBtn);
    }

    /**
     * Sets the layout's title view. The window's own title is hidden by FEATURE_NO_TITLE, so
     * Dialog.setTitle would show nothing.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Replaces the rows with one per bean: icon, title and description.
     */
    public void setPermission(List<PermissionDialogBean> permissions) {
        // Clearing first makes a repeated call replace the rows instead of appending to them. An
        // empty list leaves no rows, and a null list throws at the loop.
        mPermissionList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (PermissionDialogBean bean : permissions) {
            // Inflated against the list so the row's XML layout params are resolved, but not
            // attached yet; addView below attaches it.
            View item = inflater.inflate(R.layout.item_need_permission, mPermissionList, false);
            ((ImageView) item.findViewById(R.id.icon)).setImageResource(bean.iconRes);
            ((TextView) item.findViewById(R.id.name)).setText(bean.title);
            ((TextView) item.findViewById(R.id.desc)).setText(bean.desc);
            // Rows keep the list's order; no bean is skipped or de-duplicated.
            mPermissionList.addView(item);
        }
    }

    public void setOkClickListener(View.OnClickListener listener) {
        mOkBtn.setOnClickListener(listener);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // For a screen 720 px wide this gives 576 px, centred both ways. It runs after
            // super.show(), once the window exists.
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
