package com.tools.base.lib.base;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.kongzue.dialog.v3.MessageDialog;
import com.tools.base.lib.event.LiveBus;
import com.tools.base.lib.ui.activity.BaseActivity;

/**
 * Activity with a view model. The view model of type T is created before the subclass's
 * initView() runs.
 */
public abstract class AbsLifecycleActivity<T extends AbsViewModel> extends BaseActivity {

    protected T mViewModel;

    /**
     * 进度弹框
     */
    protected MessageDialog mProgressDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        Class<T> viewModelClass = TypeArguments.of(getClass(), AbsViewModel.class);
        if (viewModelClass != null) {
            mViewModel = new ViewModelProvider(this).get(viewModelClass);
        }
        initView();
    }

    public abstract void initView();

    /**
     * Events that a repository posts under eventKey, observed with this activity as the owner.
     */
    protected <E> MutableLiveData<E> registerSubscriber(Object eventKey, Class<E> eventClass) {
        return LiveBus.getDefault().subscribe(eventKey, eventClass);
    }
}
