/*
 * Wraps one HuaweiAudioEditor so track views can reach its timeline; getTimeLine asks the editor
 * on each call instead of caching it.
 */
package com.huawei.hms.audioeditor.ui.core;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;

/**
 * Gives the track views the editor they show.
 */
public class AudioEditorHolder {
    private final HuaweiAudioEditor editor;

    public AudioEditorHolder(HuaweiAudioEditor editor) {
        this.editor = editor;
    }

    public HAETimeLine getTimeLine() {
        return editor.getTimeLine();
    }
}
