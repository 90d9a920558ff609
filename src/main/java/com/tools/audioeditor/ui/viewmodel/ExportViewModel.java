package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.AuidoClipRepository;
import com.tools.base.lib.base.AbsViewModel;

/**
 * The export screen renders the clip editor's timeline, whose repository it shares.
 */
public class ExportViewModel extends AbsViewModel<AuidoClipRepository> {

    public ExportViewModel(Application application) {
        super(application);
    }
}
