/*
 * Hands the settings screen its list of items, read from a static method on SettingRepository
 * rather than through the inherited repository instance.
 */
package com.tools.audioeditor.ui.viewmodel;

import android.app.Application;

import com.tools.audioeditor.bean.SettingItemBean;
import com.tools.audioeditor.ui.data.SettingRepository;
import com.tools.base.lib.base.AbsViewModel;

import java.util.List;

public class SettingViewModel extends AbsViewModel<SettingRepository> {


    public SettingViewModel(Application application) {
        super(application);
    }

    public List<SettingItemBean> getSettingList(){
        return SettingRepository.getSettingList();
    }
}
