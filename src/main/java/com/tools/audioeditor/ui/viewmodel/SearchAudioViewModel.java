/*
 * Passes the search screen's normal and deep-scan requests, with the activity, to
 * SearchAudioRepository. Both methods return nothing, so results come back only through the
 * repository.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.tools.audioeditor.ui.data.SearchAudioRepository;
import com.tools.base.lib.base.AbsViewModel;

public class SearchAudioViewModel extends AbsViewModel<SearchAudioRepository> {

    public SearchAudioViewModel(Application application) {
        super(application);
    }

    public void getAudioList(AppCompatActivity activity) {
        mRepository.getAduoList(activity);
    }

    public void getDeepScanAudioList(AppCompatActivity activity) {
        mRepository.getDeepScanAudioList(activity);
    }
}
