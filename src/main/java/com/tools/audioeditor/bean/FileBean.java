/*
 * Mutable record for one entry of a file list. Every field is public and starts at its Java
 * default, because the constructor sets nothing.
 */
package com.tools.audioeditor.bean;

import java.io.File;

/**
 * 文件列表中的一项（文件或文件夹）
 */
public class FileBean {
    public File file;
    public String fileName;
    public String path;
    public boolean isDirectory;
    public int childCount; // 文件夹下的文件数
    public int icon; // 图标
    public long time; // 修改时间
    public long size;
    public boolean isChecked;
    public boolean showCheckbox;

    public FileBean() {}
}
