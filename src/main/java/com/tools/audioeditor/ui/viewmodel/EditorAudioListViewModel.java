package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.AudioListRepository;
import com.tools.base.lib.base.AbsViewModel;

/**
 * The batch editor works on the list it was started with, so only the repository type is bound.
 */
public class EditorAudioListViewModel extends AbsViewModel<AudioListRepository> {

    public EditorAudioListViewModel(Application application) {
        super(application);
    }
}
