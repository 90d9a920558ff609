/*
 * Shows a list of actions in a dialog anchored to the bottom of the screen. inflateMenu reads the
 * items from a menu resource, and the chained setters choose the title, a list or grid layout, and
 * the scroll direction. show() builds the view, binds the items through ItemAdapter and opens the
 * dialog. A click passes the matching Item to the listener given with the menu. inflateMenu must
 * be called before show, or the dialog has no items.
 */
package com.tools.audioeditor.ui.dialog.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tools.audioeditor.R;
import com.tools.audioeditor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单，菜单项来自menu资源
 */
public class BottomDialog {
    public static final int LINEAR = 0;
    public static final int GRID = 1;
    /**
     * Only used for GRID: four columns when vertical, four rows when horizontal.
     */
    private static final int SPAN_COUNT = 4;

    private final Context mContext;
    private final Dialog mDialog;
    private String mTitle;
    private int mLayout = LINEAR;
    private int mOrientation = RecyclerView.VERTICAL;
    /**
     * Items accumulate across inflateMenu calls; the list is never cleared.
     */
    private final List<Item> mItems = new ArrayList<>();
    private OnItemClickListener mListener;

    public BottomDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        // The title feature is dropped here, before show() sets any content view, because Android
        // rejects it afterwards.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BottomDialog title(String title) {
        mTitle = title;
        return this;
    }

    /**
     * LINEAR 或 GRID
     */
    public BottomDialog layout(int layout) {
        mLayout = layout;
        return this;
    }

    /**
     * RecyclerView.VERTICAL 或 RecyclerView.HORIZONTAL
     */
    public BottomDialog orientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    /**
     * 解析menu资源中可见的菜单项，点击时回调listener
     */
    public BottomDialog inflateMenu(int menuRes, OnItemClickListener listener) {
        Menu menu = new MenuBuilder(mContext);
        new MenuInflater(mContext).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            // Hidden menu items are skipped, so adapter positions match indices in mItems rather
            // than in the menu.
            if (menuItem.isVisible()) {
                // String.valueOf turns a missing title into the text "null".
                mItems.add(new Item(menuItem.getItemId(), String.valueOf(menuItem.getTitle()), menuItem.getIcon()));
            }
        }
        // A second call replaces the listener for all items, including the earlier ones.
        mListener = listener;
        return this;
    }

    public void show() {
        // A fresh view and adapter are created on every show, reusing the same Dialog and item
        // list.
        View view = ViewUtils.inflateView(mContext, R.layout.layout_bottom_dialog);
        TextView titleView = view.findViewById(R.id.title);
        if (TextUtils.isEmpty(mTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(mTitle);
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(mLayout == GRID ? new GridLayoutManager(mContext, SPAN_COUNT, mOrientation, false)
                : new LinearLayoutManager(mContext, mOrientation, false));
        ItemAdapter adapter = new ItemAdapter(mItems);
        adapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            if (mListener != null) {
                // The position indexes mItems directly because the adapter was built on that same
                // list.
                mListener.click(mItems.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, so the sheet spans the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.show();
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnItemClickListener {
        void click(Item item);
    }

    private static class ItemAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

        ItemAdapter(List<Item> data) {
            super(R.layout.item_bottom_dialog, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Item item) {
            ImageView icon = helper.getView(R.id.icon);
            icon.setImageDrawable(item.getIcon());
            // Items without an icon hide the image view, so no empty icon slot shows.
            icon.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
            helper.setText(R.id.name, item.getTitle());
        }
    }
}
