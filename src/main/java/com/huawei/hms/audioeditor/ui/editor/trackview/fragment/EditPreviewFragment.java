/*
 * Builds a vertical RecyclerView in code whose rows come from the audio lanes of the shared
 * editor's timeline, read once when the view is created. scrollToIndex moves the list to a row,
 * and updateScrollRatio moves it to a fraction of its scroll range. The nested view model exposes
 * a scroll index and a scroll ratio as LiveData, and it also hands out the timeline.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.ui.core.AudioEditorHolder;
import com.huawei.hms.audioeditor.ui.core.TrackItemSource;
import com.huawei.hms.audioeditor.ui.editor.trackview.adapter.MainLineRecyclerViewAdapter;

/**
 * Shows the editor's lanes as the main line list.
 */
public class EditPreviewFragment extends Fragment {
    long currentTime;
    RecyclerView mainLineRecyclerView;
    MainLineRecyclerViewAdapter mainLineAdapter;
    PreviewViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model outlives configuration changes that
        // recreate the view.
        viewModel = new ViewModelProvider(this).get(PreviewViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AudioEditorHolder editorHolder = new AudioEditorHolder(HuaweiAudioEditor.getInstance());
        mainLineRecyclerView = new RecyclerView(requireContext());
        mainLineRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The lane list is taken once here, so lanes added to the timeline later only appear once
        // a new source is built.
        mainLineAdapter = new MainLineRecyclerViewAdapter(requireActivity(), new TrackItemSource(editorHolder.getTimeLine()), editorHolder);
        mainLineRecyclerView.setAdapter(mainLineAdapter);
        mainLineRecyclerView.addOnScrollListener(new PreviewScrollListener(this));
        mainLineRecyclerView.setAccessibilityDelegate(new TimelineAccessibilityDelegate(this));
        return mainLineRecyclerView;
    }

    void scrollToIndex(int index, boolean smooth) {
        if (smooth) {
            // Animates toward the row, whereas the other branch jumps there at once.
            mainLineRecyclerView.smoothScrollToPosition(index);
        } else {
            mainLineRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * Scrolls the list to ratio (0..1) of its scroll range.
     */
    void updateScrollRatio(float ratio) {
        // This is the largest possible offset, scroll range minus visible extent: 600 for a range
        // of 1000 and an extent of 400.
        int range = mainLineRecyclerView.computeVerticalScrollRange() - mainLineRecyclerView.computeVerticalScrollExtent();
        // Moves relative to the current offset. Ratio 0.5 targets 300, so from offset 120 dy is
        // 180. When the content is shorter than the view, the negative range counts as 0 and the
        // target is the top.
        int dy = Math.round(ratio * Math.max(0, range)) - mainLineRecyclerView.computeVerticalScrollOffset();
        // Already at the target, so no scroll is issued.
        if (dy != 0) {
            mainLineRecyclerView.scrollBy(0, dy);
        }
    }

    public static class PreviewViewModel extends ViewModel {
        /**
         * Kept mutable inside the view model and handed out typed as LiveData.
         */
        private final MutableLiveData<Integer> scrollIndex = new MutableLiveData<>();
        private final MutableLiveData<Float> scrollRatio = new MutableLiveData<>();

        public LiveData<Integer> getScrollIndex() {
            return scrollIndex;
        }

        public LiveData<Float> getScrollRatio() {
            return scrollRatio;
        }

        /**
         * Reads the timeline from the editor singleton on each call instead of holding it.
         */
        public HAETimeLine getTimeLine() {
            return HuaweiAudioEditor.getInstance().getTimeLine();
        }
    }
}
