/*
 * Holds one bottom-dialog entry read from a menu: its id, title and icon, set once in the
 * constructor and exposed through getters.
 */
package com.tools.audioeditor.ui.dialog.bottomdialog;

import android.graphics.drawable.Drawable;

/**
 * 底部弹框的一个菜单项，id为菜单资源中的item id
 */
public class Item {
    private int id;
    private String title;
    private Drawable icon;

    public Item(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
