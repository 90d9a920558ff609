/*
 * Supplies a RecyclerView with one row per item in a TrackItemSource, and for audio-lane rows
 * draws a small head with mute and solo buttons whose look and accessibility text follow the
 * lane's mute value from the editor timeline. getItemViewType maps each item's type to a view
 * type, onCreateViewHolder builds a NormalLineView or TrackViewFrameLayout for it, and
 * onBindViewHolder either clears the row, restyles an existing head in place, or builds one with
 * createLaneHead. Button presses go through action objects holding this adapter and the row
 * position, and onLaneHeadClick passes them on to the TrackClickListener set with
 * setClickListener, keyed by lane index.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.lane.HAEAudioLane;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;
import com.huawei.hms.audioeditor.ui.core.AudioEditorHolder;
import com.huawei.hms.audioeditor.ui.core.DensityUtil2;
import com.huawei.hms.audioeditor.ui.core.TrackItemSource;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.NormalLineView;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackClickListener;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackViewFrameLayout;

import java.util.List;

/**
 * Audio track interface management adapter
 *
 */
public class SoundRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Context for every view built here and the source of the drawables and strings used on the
     * lane heads.
     */
    private final Activity activity;

    /**
     * Item list read on every count, ID, type and bind call; positions handed to the click actions
     * are later looked up in this same list.
     */
    TrackItemSource trackData;

    /**
     * Gives the timeline from which each bind reads the lane's mute value, and is passed into each
     * row view created here.
     */
    AudioEditorHolder editorHolder;

    /**
     * Null until setClickListener is called; while null, onLaneHeadClick forwards nothing.
     */
    TrackClickListener clickListener;

    /**
     * Constructor
     *
     * @param activity Main interface
     */
    public SoundRecyclerViewAdapter(Activity activity, double audioDuration, TrackItemSource data,
        AudioEditorHolder audioEditorHolder) {
        this.activity = activity;
        this.trackData = data;
        this.editorHolder = audioEditorHolder;
    }

    @Override
    public int getItemCount() {
        return trackData.getItems().size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the lane ID's hash as the item ID so a row keeps its ID while lanes move; items
        // without lane info or a lane ID fall back to their position, e.g. such an item at
        // position 3 gets ID 3.
        if (trackData.getItems().get(position).laneInfo != null
            && trackData.getItems().get(position).laneInfo.laneId != null) {
            return trackData.getItems().get(position).laneInfo.laneId.hashCode();
        } else {
            return position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Lane items become view type 2, which onCreateViewHolder sends to its default branch; raw
        // type 6 keeps view type 6, and anything else becomes -1, which also takes the default
        // branch.
        int type = trackData.getItems().get(position).type;
        int viewType;
        switch (type) {
            case TrackItemSource.TYPE_AUDIO_LANE:
                viewType = 2;
                break;
            case 6:
                viewType = 6;
                break;
            default:
                viewType = -1;
                break;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An IndexOutOfBoundsException from the item list is logged and the row is left as it was.
        try {
            ViewHolder viewHolder = (ViewHolder) holder;
            TrackItemSource.TrackItem trackItem = trackData.getItems().get(position);
            // Only TrackViewFrameLayout rows carry a lane head; other row views are left
            // untouched.
            if (viewHolder.itemView instanceof TrackViewFrameLayout) {
                TrackViewFrameLayout trackViewFrameLayout = (TrackViewFrameLayout) viewHolder.itemView;
                trackViewFrameLayout.setLaneIndex(trackItem.laneInfo.laneIndex);
                // The timeline lane is fetched by the item's lane index, not by the adapter
                // position, and may be null.
                HAEAudioLane haeAudioLane = editorHolder.getTimeLine().getAudioLane(trackItem.laneInfo.laneIndex);
                List<HAEAsset> assets = trackItem.laneInfo.assets;
                // A lane with no assets shows no head, so any head left from a recycled row is
                // removed.
                if (assets == null || assets.size() <= 0) {
                    if (trackViewFrameLayout.getChildCount() > 0) {
                        trackViewFrameLayout.removeAllViews();
                    }
                } else if (trackViewFrameLayout.getLayoutType() == 2) {
                    if (haeAudioLane == null) {
                        // Without a timeline lane there is no mute value to show, so the head is
                        // neither created nor updated.
                        return;
                    }

                    // A recycled row already holds its head as child 0, so it is restyled in place
                    // instead of adding a second one.
                    if (trackViewFrameLayout.getChildCount() > 0) {
                        LinearLayout view = (LinearLayout) trackViewFrameLayout.getChildAt(0);
                        ImageView imgSolo = view.findViewById(R.id.img_solo);
                        ImageView imgMute = view.findViewById(R.id.img_mute);
                        LinearLayout muteView = view.findViewById(R.id.audio_sound_mute);
                        LinearLayout soloView = view.findViewById(R.id.audio_sound_solo);
                        // Mute value 1 marks the mute button: its half gets the left background,
                        // the mute icon switches to the off image, and its description takes the
                        // close label while solo takes open.
                        if (haeAudioLane.getMute() == 1) {
                            view.findViewById(R.id.audio_sound_mute)
                                    .setBackground(activity.getResources()
                                            .getDrawable(R.drawable.lane_head_left_bg));
                            view.findViewById(R.id.audio_sound_solo).setBackground(null);
                            imgSolo.setImageDrawable(
                                activity.getResources().getDrawable(R.drawable.ic_audio_sound));
                            imgMute.setImageDrawable(activity.getResources()
                                    .getDrawable(R.drawable.ic_audio_sound_off));
                            // Each description fills one template with the one-based lane number,
                            // the control's state label and an open or close label; at position 0
                            // the number passed is DigitalLocal.format(1).
                            muteView.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_close)));
                            soloView.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_open)));
                        } else if (haeAudioLane.getMute() == 3) {
                            view.findViewById(R.id.audio_sound_mute).setBackground(null);
                            view.findViewById(R.id.audio_sound_solo)
                                    .setBackground(activity.getResources()
                                            .getDrawable(R.drawable.lane_head_right_bg));
                            imgSolo.setImageDrawable(activity.getResources()
                                    .getDrawable(R.drawable.ic_audio_sound1));
                            imgMute.setImageDrawable(activity.getResources()
                                    .getDrawable(R.drawable.ic_audio_sound_off_black));
                            muteView.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_open)));
                            soloView.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_close)));
                        } else {
                            view.findViewById(R.id.audio_sound_mute).setBackground(null);
                            view.findViewById(R.id.audio_sound_solo).setBackground(null);
                            imgSolo.setImageDrawable(
                                activity.getResources().getDrawable(R.drawable.ic_audio_sound));
                            imgMute.setImageDrawable(activity.getResources()
                                    .getDrawable(R.drawable.ic_audio_sound_off_black));
                            muteView.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_open)));
                            soloView.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_open)));
                        }
                        // Listeners are replaced on every bind so a recycled head reports the
                        // position it now shows, not the one it was built for.
                        muteView.setOnClickListener(new OnClickRepeatedListener(new MuteClickAction(this, position)));
                        soloView.setOnClickListener(new OnClickRepeatedListener(new SoloClickAction(this, position)));
                    } else {
                        // First bind of this row: build a head styled for the current mute value
                        // and attach it.
                        LinearLayout laneHead = createLaneHead(haeAudioLane.getMute(), position);
                        trackViewFrameLayout.addView(laneHead);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            SmartLog.d("MainLineRecyclerViewAdapter", e.getMessage());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 gets a NormalLineView; type 6 gets a TrackViewFrameLayout with a final
        // argument of 0, and every other type, lanes included, one with its own view type and a
        // final argument of 1.
        View view;
        switch (viewType) {
            case 1:
                view = new NormalLineView(activity, editorHolder);
                break;
            case 6:
                view = new TrackViewFrameLayout(activity, TrackViewFrameLayout.Source.FROM_SOUND_ADAPTER, 6,
                    editorHolder, 0);
                break;
            default:
                view = new TrackViewFrameLayout(activity, TrackViewFrameLayout.Source.FROM_SOUND_ADAPTER, viewType,
                    editorHolder, 1);
                break;
        }
        // The position given to ViewHolder here is 0, so any default descriptions it sets number
        // the lane as 1 until onBindViewHolder or createLaneHead overwrites them.
        return new ViewHolder(view, 0);
    }

    /**
     * Caches the mute and solo buttons and their icons found under itemView; on a row view without
     * a head these lookups come back null, which is why the defaults below are only set when a
     * button is found.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mMute;
        private final LinearLayout mSolo;
        private final ImageView mImgMute;
        private final ImageView mImgSolo;

        public ViewHolder(View itemView, int position) {
            super(itemView);
            // Marks only this view itself as unimportant for accessibility; its child buttons can
            // still be reached with their own descriptions.
            itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            this.mMute = itemView.findViewById(R.id.audio_sound_mute);
            this.mSolo = itemView.findViewById(R.id.audio_sound_solo);
            this.mImgMute = itemView.findViewById(R.id.img_mute);
            this.mImgSolo = itemView.findViewById(R.id.img_solo);
            if (mMute!=null){
                mMute.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_open)));
            }
            if(mSolo!=null){
                mSolo.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_open)));
            }
        }
    }


    /**
     * add click listener
     *
     * @param listener click listener
     */
    public void setClickListener(TrackClickListener listener) {
        // Replaces any previous listener; passing null stops presses from being forwarded.
        this.clickListener = listener;
    }

    /**
     * Builds a lane head sized 48 by 20 dp with a 14 dp top margin and 1 px on the other sides,
     * styles it for the mute value with the same three cases as onBindViewHolder, and wires its
     * buttons.
     */
    private LinearLayout createLaneHead(int mute, int position) {
        // Inflated without a parent, so the layout root's own params are not applied and explicit
        // params are set below.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.lane_head_view,
                null, false);
        int width = DensityUtil2.dpToPx(48.0F);
        int height = DensityUtil2.dpToPx(20.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(1, DensityUtil2.dpToPx(14.0F), 1, 1);
        linearLayout.setLayoutParams(params);
        // This ViewHolder is used only to look up the buttons and icons; its mute and solo fields
        // are used below without null checks, so the inflated layout must contain them.
        ViewHolder viewHolder = new ViewHolder(linearLayout, position);
        if (mute == 1) {
            viewHolder.mMute.setBackground(
                    activity.getResources().getDrawable(R.drawable.lane_head_left_bg));
            viewHolder.mSolo.setBackground(null);
            viewHolder.mMute.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_close)));
            viewHolder.mSolo.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_open)));
            viewHolder.mImgSolo.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_audio_sound));
            viewHolder.mImgMute.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_audio_sound_off));
        } else if (mute == 3) {
            viewHolder.mMute.setBackground(null);
            viewHolder.mSolo.setBackground(
                    activity.getResources().getDrawable(R.drawable.lane_head_right_bg));
            viewHolder.mMute.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_open)));
            viewHolder.mSolo.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_close)));
            viewHolder.mImgSolo.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_audio_sound1));
            viewHolder.mImgMute.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_audio_sound_off_black));
        } else {
            viewHolder.mMute.setBackground(null);
            viewHolder.mSolo.setBackground(null);
            viewHolder.mMute.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_mute_state), activity.getResources().getString(R.string.control_open)));
            viewHolder.mSolo.setContentDescription(String.format(activity.getResources().getString(R.string.control_mute_solo_mute), DigitalLocal.format(position+1), activity.getResources().getString(R.string.control_solo_state), activity.getResources().getString(R.string.control_open)));
            viewHolder.mImgSolo.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_audio_sound));
            viewHolder.mImgMute.setImageDrawable(
                    activity.getResources().getDrawable(R.drawable.ic_audio_sound_off_black));
        }
        viewHolder.mMute.setOnClickListener(new OnClickRepeatedListener(new MuteClickAction(this, position)));
        viewHolder.mSolo.setOnClickListener(new OnClickRepeatedListener(new SoloClickAction(this, position)));
        // The long-click action is set only here, at creation, and holds just the adapter, so
        // binds do not need to replace it.
        viewHolder.itemView.setOnLongClickListener(new LongClickAction(this));
        return linearLayout;
    }

    /**
     * Forwards a click on a lane head to the click listener when the lane has assets.
     */
    static void onLaneHeadClick(SoundRecyclerViewAdapter adapter, int action, int position) {
        // Ignores presses when no listener is set or the position is -1; the listener receives the
        // lane index, not the adapter position.
        if (adapter.clickListener != null && position != -1) {
            TrackItemSource.TrackItem trackItem =
                adapter.trackData.getItems().get(position);
            // Lanes with no assets do not forward the press.
            if (trackItem.laneInfo.assets.size() > 0) {
                adapter.clickListener.onClick(action, trackItem.laneInfo.laneIndex);
            }
        }
    }
}
