/*
 * Lets the user pick the output format for audio extraction from a list, with one entry marked as
 * checked. The adapter starts empty and is filled by setFormatList, and while binding rows it
 * remembers the checked entry. The item click handler uses that entry to move the mark, saves the
 * choice with AppSettingUtils, dismisses the dialog, and then tells the registered listener. The
 * adapter and button exist only after onCreate, so setFormatList must be called after the dialog
 * has been created, for example after show.
 */
package com.tools.audioeditor.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.bean.SeparateAudioFormatBean;
import com.tools.audioeditor.utils.AppSettingUtils;
import com.tools.base.lib.utils.ScreenUtils;

import java.util.List;

/**
 * 描述：提取音频的输出格式Dialog
 **/
public class SeparateAudioFormatDialog extends AlertDialog  {

    private TextView mOkBtn;
    private RecyclerView mRecyclerView;
    private FormatAdapter mFormatAdapter;

    public SeparateAudioFormatDialog(Context context) {
        super(context);
    }

    public SeparateAudioFormatDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SeparateAudioFormatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_separate_format);
        initView();
    }

    private void initView() {
        mOkBtn = findViewById(R.id.ok);
        // The OK button only closes the dialog; a format is saved and reported only when a row is
        // tapped.
        mOkBtn.setOnClickListener(v -> dismiss());
        mRecyclerView = findViewById(R.id.recyclerView);
        mFormatAdapter  = new FormatAdapter(null);
        mRecyclerView.setAdapter(mFormatAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFormatAdapter.setOnItemClickListener((adapter, view, position) -> {
            SeparateAudioFormatBean current = (SeparateAudioFormatBean) adapter.getItem(position);
            SeparateAudioFormatBean checked = mFormatAdapter.getCurrentChecked();
            // Tapping the already-checked row does nothing: no save, no dismiss and no callback.
            if (current == checked){
                return;
            }
            // Flips the flags on the two beans in the list itself. It then rebinds every row, so
            // convert repaints them and records the new checked item.
            current.isChecked = true;
            checked.isChecked = false;
            mFormatAdapter.notifyDataSetChanged();
            AppSettingUtils.setSeparateAudioFormat(current.format);
            dismiss();
            // The listener is optional and is called after dismiss, with the newly selected bean.
            if (listener != null){
                listener.onItemClick(current);
            }
        });
    }

    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public void setFormatList(List<SeparateAudioFormatBean> formatList){
        mFormatAdapter.setNewData(formatList);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    static class FormatAdapter extends BaseQuickAdapter<SeparateAudioFormatBean, BaseViewHolder> {

        /**
         * Set only as a side effect of convert, so it holds the checked bean most recently bound.
         * Before any row is bound it is null.
         */
        private SeparateAudioFormatBean mCurrentChecked ;

        public FormatAdapter(List<SeparateAudioFormatBean> data) {
            super(R.layout.item_dialog_separate_format, data);
        }

        public SeparateAudioFormatBean getCurrentChecked() {
            return mCurrentChecked;
        }

        @Override
        protected void convert(BaseViewHolder helper, SeparateAudioFormatBean item) {
            TextView textView = helper.itemView.findViewById(R.id.textView);
            textView.setText(item.format);
            // The checked row gets a flat grey colour and other rows get the selector drawable.
            // Both branches set a background on every bind because row views are recycled.
            if (item.isChecked){
                mCurrentChecked = item;
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.color_d0d0d0, null));
            }else {
                textView.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                        R.drawable.item_format_selector, null));
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(SeparateAudioFormatBean format);
    }
}
