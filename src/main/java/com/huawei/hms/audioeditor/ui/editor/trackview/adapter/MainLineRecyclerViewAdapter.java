/*
 * Adapter that gives the main line list one row per item of its track source, with each row being
 * a divider view. viewType is ignored and rows show no per-item data.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.ui.core.AudioEditorHolder;
import com.huawei.hms.audioeditor.ui.core.TrackItemSource;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.NormalLineView;

/**
 * The main line of the preview: one line row per track item.
 */
public class MainLineRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final AudioEditorHolder editorHolder;
    public TrackItemSource dataSource;

    public MainLineRecyclerViewAdapter(Activity activity, TrackItemSource dataSource, AudioEditorHolder editorHolder) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.editorHolder = editorHolder;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the view.
        return new RecyclerView.ViewHolder(new NormalLineView(activity, editorHolder)) {
        };
    }

    /**
     * Left empty because the divider rows look the same at every position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Read from the source on each call, so the row count equals the number of lanes in the
        // current source.
        return dataSource.getItems().size();
    }
}
