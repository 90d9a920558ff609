package com.tools.base.lib.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tools.base.lib.ui.fragment.BaseFragment;

/**
 * Fragment with its own view model of type T, created in onCreate, before the view and initView.
 */
public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends BaseFragment {

    protected T mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<T> viewModelClass = TypeArguments.of(getClass(), AbsViewModel.class);
        if (viewModelClass != null) {
            mViewModel = new ViewModelProvider(this).get(viewModelClass);
        }
    }
}
