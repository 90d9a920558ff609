/*
 * List entry that implements MultiItemEntity, so a multi-type adapter picks its layout from
 * getItemType, which returns itemType unchanged. Different constructors fill either a function
 * card or a section title.
 */
package com.tools.audioeditor.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页按钮
 */
public class FunctionBean implements MultiItemEntity {
    public int icon; // 图标
    public int background; // 背景图片
    public String functionName; // 功能名称
    public String describe; // 描述

    public String titleName;

    public int functionType; // 功能类型
    public int itemType; // 列表类型

    public FunctionBean() {}

    /**
     * Full card form; titleName is left null.
     */
    public FunctionBean(int icon, int background, String functionName, String describe, int functionType, int itemType) {
        this.icon = icon;
        this.background = background;
        this.functionName = functionName;
        this.describe = describe;
        this.functionType = functionType;
        this.itemType = itemType;
    }

    /**
     * Sets only the two type values, leaving the texts null and icon and background at 0.
     */
    public FunctionBean(int functionType, int itemType) {
        this.functionType = functionType;
        this.itemType = itemType;
    }

    /**
     * Title-style entry: only itemType and titleName are set, and functionType stays 0.
     */
    public FunctionBean(int itemType, String titleName) {
        this.itemType = itemType;
        this.titleName = titleName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
