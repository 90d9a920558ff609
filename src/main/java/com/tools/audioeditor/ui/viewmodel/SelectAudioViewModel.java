/*
 * Forwards audio list requests for a given source string to SelectAudioRepository, keeping no
 * state and returning nothing.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;
import android.content.Context;

import com.tools.audioeditor.ui.data.SelectAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

public class SelectAudioViewModel extends AbsViewModel<SelectAudioRepository> {

    public SelectAudioViewModel(Application application) {
        super(application);
    }

    public void getAudioList(Context context, String source) {
        mRepository.getAduoList(context, source);
    }
}
