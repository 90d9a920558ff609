/*
 * Event holding one path string, which the constructor sets.
 */
package com.tools.audioeditor.event;

/**
 * 正在扫描的路径
 */
public class ScanProgressEvent {
    public String currentPath;

    public ScanProgressEvent(String currentPath) {
        this.currentPath = currentPath;
    }
}
