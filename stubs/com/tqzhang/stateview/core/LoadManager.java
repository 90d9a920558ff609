// Stand-in for the StateView library's LoadManager (not served by any registry): the state container of a screen; only the success state (the content) is ever shown.
package com.tqzhang.stateview.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class LoadManager {
    private final View contentView;

    public interface OnRefreshListener {
        void onRefresh(View view);
    }

    private LoadManager(View contentView) {
        this.contentView = contentView;
    }

    public void showSuccess() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        private Object viewParams;

        public Builder setViewParams(Object viewParams) {
            this.viewParams = viewParams;
            return this;
        }

        // No error state is shown, so the retry listener is never called.
        public Builder setListener(OnRefreshListener listener) {
            return this;
        }

        public LoadManager build() {
            View content = null;
            if (viewParams instanceof Activity) {
                ViewGroup root = ((Activity) viewParams).findViewById(android.R.id.content);
                content = root.getChildCount() > 0 ? root.getChildAt(0) : null;
            } else if (viewParams instanceof View) {
                content = (View) viewParams;
            }
            return new LoadManager(content);
        }
    }
}
