package com.tools.base.lib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.threshold.rxbus2.RxBus;
import com.tqzhang.stateview.core.LoadManager;

/**
 * Base fragment. Subclasses supply the layout and initView(View), and may turn on bus
 * registration, which lasts from the view's creation to its destruction.
 */
public abstract class BaseFragment extends Fragment {
    /** The host activity, set on attach. */
    protected Context mContext;
    protected LoadManager loadManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        loadManager = new LoadManager.Builder()
                .setViewParams(rootView)
                .setListener(view -> onStateRefresh())
                .build();
        if (getRegisterRxBus()) {
            RxBus.getDefault().register(this);
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same condition as in onCreateView, so getRegisterRxBus() must not change over time.
        if (getRegisterRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }

    public abstract int getLayoutRes();

    protected abstract void initView(View view);

    protected boolean getRegisterRxBus() {
        return false;
    }

    protected void onStateRefresh() {
    }
}
