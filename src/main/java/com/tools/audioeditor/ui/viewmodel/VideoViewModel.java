/*
 * Binds VideoRepository as the base view model's repository type and adds no behaviour of its own.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.ui.data.VideoRepository;
import com.tools.base.lib.base.AbsViewModel;

public class VideoViewModel extends AbsViewModel<VideoRepository> {

    public VideoViewModel(Application application) {
        super(application);
    }
}
