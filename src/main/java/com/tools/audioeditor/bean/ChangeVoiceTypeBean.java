/*
 * Holds one voice-change option: an integer id, an icon resource value, an optional name and a
 * selection flag.
 */
package com.tools.audioeditor.bean;

public class ChangeVoiceTypeBean {
    /** 类型id */
    public int typeId;
    /** 类型图片 */
    public int typeIcon;
    /** 类型名 */
    public String typeName;
    /** 是否选中 */
    public boolean isChecked;

    public ChangeVoiceTypeBean() {}

    /**
     * typeName stays null and isChecked false here.
     */
    public ChangeVoiceTypeBean(int typeId, int typeIcon) {
        this.typeId = typeId;
        this.typeIcon = typeIcon;
    }

    public ChangeVoiceTypeBean(int typeId, int typeIcon, String typeName) {
        this.typeId = typeId;
        this.typeIcon = typeIcon;
        this.typeName = typeName;
    }
}
