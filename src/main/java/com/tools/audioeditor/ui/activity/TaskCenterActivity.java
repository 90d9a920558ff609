/*
 * Task centre screen: a title, a back button and a list. The rows come from
 * SettingRepository.getSettingList, are bound by SettingAdapter and are laid out by a
 * LinearLayoutManager. The activity keeps no state beyond its views.
 */
package com.tools.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.audioeditor.R;
import com.tools.audioeditor.setting.SettingAdapter;
import com.tools.audioeditor.ui.data.SettingRepository;
import com.tools.base.lib.ui.activity.BaseActivity;

/**
 * 任务中心
 */
public class TaskCenterActivity extends BaseActivity {
    TextView mTitle;
    ImageView mBack;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base class's load manager is put into its success state before the views are bound.
        loadManager.showSuccess();
        mTitle = findViewById(R.id.titleName);
        mBack = findViewById(R.id.back);
        mRecyclerView = findViewById(R.id.recyclerview);
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.task_center);
        mBack.setOnClickListener(v -> {
            finish();
        });
        // The list is read once when the view is built, and nothing in this class reloads it
        // later.
        final SettingAdapter settingAdapter = new SettingAdapter(SettingRepository.getSettingList());
        mRecyclerView.setAdapter(settingAdapter);
        // A LinearLayoutManager built from a Context alone lays out rows vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
