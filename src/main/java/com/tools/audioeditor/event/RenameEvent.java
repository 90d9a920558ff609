/*
 * Event pairing a file's path before and after a rename, both set by the constructor.
 */
package com.tools.audioeditor.event;

public class RenameEvent {
    public String oldFilePath;
    public String newFilePath;

    public RenameEvent(String oldFilePath, String newFilePath){
        this.oldFilePath = oldFilePath;
        this.newFilePath = newFilePath;
    }
}
