package com.tools.base.lib.ui.fragment.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tools.base.lib.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments. It keeps the older behaviour in which the pages are told
 * through setUserVisibleHint when they become visible.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> mFragments;

    @SuppressWarnings("deprecation")
    public FragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
