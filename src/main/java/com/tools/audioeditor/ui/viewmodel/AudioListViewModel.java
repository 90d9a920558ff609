package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.AudioListRepository;
import com.tools.base.lib.base.AbsViewModel;

/**
 * The audio list tab loads its files through AudioListLoader, so only the repository type is bound.
 */
public class AudioListViewModel extends AbsViewModel<AudioListRepository> {

    public AudioListViewModel(Application application) {
        super(application);
    }
}
