/*
 * Keeps the fragment's scroll position in step with the view model while the main line list
 * scrolls, by pushing the stored scroll index and ratio back into the fragment. It reads the
 * fragment's recycler view, adapter and view model fields directly, so those must be set before
 * scrolling starts.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.editor.trackview.adapter.MainLineRecyclerViewAdapter;

/**
 * Re-applies the pending index and ratio from the view model while the main line list scrolls.
 */
class PreviewScrollListener extends RecyclerView.OnScrollListener {

    final EditPreviewFragment fragment;

    PreviewScrollListener(EditPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.mainLineRecyclerView == null) {
            return;
        }
        MainLineRecyclerViewAdapter mainLineAdapter = fragment.mainLineAdapter;
        if (mainLineAdapter == null) {
            return;
        }
        // Lists with fewer than three items are left alone, so nothing is re-applied.
        if (mainLineAdapter.dataSource.getItems().size() < 3) {
            return;
        }
        // Both the holder and its current value are checked, because either may be null before a
        // position is stored.
        if (fragment.viewModel.getScrollIndex() != null && fragment.viewModel.getScrollIndex().getValue() != null) {
            fragment.scrollToIndex(fragment.viewModel.getScrollIndex().getValue(), true);
        }
        if (fragment.viewModel.getScrollRatio() != null && fragment.viewModel.getScrollRatio().getValue() != null) {
            fragment.updateScrollRatio(fragment.viewModel.getScrollRatio().getValue());
        }
    }

}
