/*
 * Holds one storage volume's kind code and its total and free space in bytes, set once by the
 * constructor; the fields stay public and writable.
 */
package com.tools.base.lib.bean;

/**
 * 存储空间信息（字节）
 */
public class SDCardInfo {
    /** 10: 内部存储, 11: SD卡 */
    public int type;
    public long totalSize;
    public long availableSize;

    public SDCardInfo(int type, long totalSize, long availableSize) {
        this.type = type;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
    }
}
