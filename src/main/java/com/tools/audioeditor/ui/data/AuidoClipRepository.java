/*
 * Forwards every call to the HuaweiAudioEditorHelper singleton, so the editor, timeline and asset
 * list returned here come from that shared helper. getWaveformData first initializes the helper
 * with the file URL and only then asks it for waveform data, so that order must be kept. release
 * passes cleanup to the same helper.
 */
package com.tools.audioeditor.ui.data;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.tools.audioeditor.ui.widget.waveform.HuaweiAudioEditorHelper;
import com.tools.base.lib.base.AbsRepository;

import java.util.List;

public class AuidoClipRepository extends AbsRepository {

    public HuaweiAudioEditor getEditor() {
        return HuaweiAudioEditorHelper.getInstance().getEditor();
    }

    public HAETimeLine getTimeLine() {
        return HuaweiAudioEditorHelper.getInstance().getTimeLine();
    }

    public List<HAEAsset> getCurrentHEAAssetList() {
        return HuaweiAudioEditorHelper.getInstance().getCurrentHEAAssetList();
    }

    /**
     * position and fromStart reach the helper unchanged.
     */
    public List<HAEAsset> splitAudio(final long position, final long fromStart) {
        return HuaweiAudioEditorHelper.getInstance().splitAudio(position, fromStart);
    }

    /**
     * delete asset
     *
     * @param heaAsset HAEAsset
     */
    public boolean deleteAudio(HAEAsset heaAsset) {
        return HuaweiAudioEditorHelper.getInstance().deleteAudio(heaAsset);
    }


    /**
     * getWaveformData
     *
     * @param fileUrl fileUrl
     */
    public void getWaveformData(Context context, String fileUrl) {
        HuaweiAudioEditorHelper.getInstance().initialize(fileUrl);
        HuaweiAudioEditorHelper.getInstance().getWaveformData(context, fileUrl);
    }

    public void release() {
        HuaweiAudioEditorHelper.getInstance().release();
    }
}
