/*
 * Supplies the list of voice-change types, read from the repository on every call with no caching
 * here.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tools.audioeditor.bean.ChangeVoiceTypeBean;
import com.tools.audioeditor.ui.data.ChangeVoiceRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class ChangeVoiceViewModel extends AbsViewModel<ChangeVoiceRepository> {
    public ChangeVoiceViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The list is returned without being copied here.
     */
    public List<ChangeVoiceTypeBean> getTypes() {
        return mRepository.getTypes();
    }
}
