/*
 * Icon, title and description of one permission, for the explanation dialog.
 */
package com.tools.base.lib.bean;

/**
 * 权限说明弹框中的一项
 */
public class PermissionDialogBean {
    /**
     * Drawable resource ID.
     */
    public int iconRes;
    public String title;
    public String desc;

    public PermissionDialogBean(int iconRes, String title, String desc) {
        this.iconRes = iconRes;
        this.title = title;
        this.desc = desc;
    }
}
