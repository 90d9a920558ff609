/*
 * Gives every subclass activity one start-up and tear-down sequence. onCreate calls init, which
 * sets the subclass layout and builds a LoadManager whose refresh callback goes to onStateRefresh.
 * It then registers the activity with ViewManager, creates the disposable container, optionally
 * registers with RxBus and sets up the system bars. Only after all of that does it call initView,
 * so subclasses can rely on these being in place there. onDestroy undoes the same steps in
 * release.
 */
package com.tools.base.lib.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.threshold.rxbus2.RxBus;
import com.tools.base.lib.R;
import com.tools.base.lib.app.ViewManager;
import com.tqzhang.stateview.core.LoadManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {
    public Context mContext;
    protected LoadManager loadManager;
    private CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init(savedInstanceState);
    }

    protected abstract int getLayoutView();

    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 初始化
     *
     * @param bundle
     */
    private void init(Bundle bundle) {
        setContentView(getLayoutView());
        loadManager = new LoadManager.Builder()
                .setViewParams(this)

                .setListener(view -> onStateRefresh())
                .build();
        ViewManager.getInstance().addActivity(this);
        mCompositeDisposable = new CompositeDisposable();
        setRegisterRxBus();
        initImmersionBar();
        initView(bundle);

    }

    protected void addDisposable(Disposable subscribe) {
        // After release the container is null, so any subscription passed in then is neither
        // stored nor disposed by this activity.
        if (mCompositeDisposable != null&&!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(subscribe);
        }
    }

    protected boolean butterKnife() {
        return true;
    }

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    private void initImmersionBar() {
        if (isImmersionBarEnabled()) {
            // From API 35 only the navigation bar colour is set directly; older versions go
            // through ImmersionBar, with system-window fitting and light status-bar text.
            if (Build.VERSION.SDK_INT >= 35) {
                getWindow().setNavigationBarColor(getColor(R.color.color_0f1426));
            } else {
                ImmersionBar.with(this)
                        .fitsSystemWindows(true, R.color.color_1F2435)
                        .statusBarDarkFont(false)
                        .init();
            }
        }
    }

    private void setRegisterRxBus() {
        if (registerRxBus()) {
            RxBus.getDefault().register(this);
        }
    }

    private void unregisterRxBus() {
        if (registerRxBus()) {
            RxBus.getDefault().unregister(this);
        }
    }

    /**
     * This is read both during creation and in release, so an override must return the same value
     * each time or registration and unregistration fall out of step.
     */
    protected boolean registerRxBus() {
        return false;
    }

    protected void onStateRefresh() {
    }

    protected FrameLayout getRootView() {
        return (FrameLayout) getWindow().getDecorView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * 销毁时释放资源
     */
    private void release() {
        if (mCompositeDisposable != null) {
            // clear() disposes every subscription added through addDisposable, and nulling the
            // field turns later addDisposable calls into no-ops.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        ViewManager.getInstance().removeActivity(this);
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).destroy();
        }
        unregisterRxBus();
    }

}
