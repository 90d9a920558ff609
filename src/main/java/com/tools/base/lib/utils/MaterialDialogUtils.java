/*
 * Shows a warning dialog for missing all-files access. Its positive button opens the system screen
 * for MANAGE_EXTERNAL_STORAGE through XXPermissions and then closes the dialog, and its negative
 * button only closes it.
 */
package com.tools.base.lib.utils;

import android.content.Context;

import com.hjq.permissions.XXPermissions;
import com.tools.base.lib.R;

import me.drakeet.materialdialog.MaterialDialog;

public class MaterialDialogUtils {

    /**
     * 未获得所有文件访问权限时的提示: Ok opens the system page where the permission is granted.
     */
    public static void shoWarningDialog(Context context) {
        MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(R.string.warning);
        dialog.setMessage(R.string.all_file_sd);
        dialog.setPositiveButton(R.string.to_open_file_permission, v -> {
            XXPermissions.startPermissionActivity(context, "android.permission.MANAGE_EXTERNAL_STORAGE");
            dialog.dismiss();
        });
        dialog.setNegativeButton(R.string.cancel, v -> dialog.dismiss());
        dialog.show();
    }
}
