/*
 * Hosts the subclass's fragments in a ViewPager paired with a bottom navigation bar and keeps the
 * two in step. Tapping tab_1, tab_2 or tab_3 moves the pager to page 0, 1 or 2. Each page change,
 * whether by swipe or tap, then marks the matching menu item as checked. The base is told not to
 * manage ImmersionBar, so initView and onDestroy set up and release the system bars themselves
 * according to API level.
 */
package com.tools.base.lib.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.barlibrary.ImmersionBar;
import com.tools.base.lib.R;
import com.tools.base.lib.ui.fragment.BaseFragment;
import com.tools.base.lib.ui.fragment.adapter.FragmentAdapter;

import java.util.List;

/**
 * 功能描述: 首页activity
 */
public abstract class BaseTabActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener {
    protected ViewPager mViewPager;
    protected BottomNavigationView mBottomNavigationView;

    private FragmentAdapter mAdapter;
    private MenuItem mMenuItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in force when the base inflates
        // the layout.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mViewPager = findViewById(R.id.container_pager);
        mBottomNavigationView = findViewById(R.id.navigation);
        // A limit of 4 keeps up to four pages on each side of the current one alive instead of
        // recreating them.
        mViewPager.setOffscreenPageLimit(4);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), getFragments());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        if (Build.VERSION.SDK_INT >= 35) {
            //设置导航栏颜色
            getWindow().setNavigationBarColor(getColor(R.color.color_1F2435));
            View rootView = findViewById(R.id.rootView);
            rootView.setFitsSystemWindows(true);
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true, R.color.color_1F2435).statusBarDarkFont(false).init();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_base_tab;
    }



    @Override
    protected boolean isImmersionBarEnabled() {
        // Disabled so the base neither initialises nor destroys ImmersionBar. initView and
        // onDestroy handle the bars here.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches initView, which uses ImmersionBar only below API 35.
        if (Build.VERSION.SDK_INT < 35) {
            ImmersionBar.with(this).destroy();
        }
    }

    public abstract List<BaseFragment> getFragments();

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.tab_1) {
            mViewPager.setCurrentItem(0);
            return true;
        }
        if (itemId == R.id.tab_2) {
            mViewPager.setCurrentItem(1);
            return true;
        }
        if (itemId == R.id.tab_3) {
            mViewPager.setCurrentItem(2);
            return true;
        }
        // Any other item id returns false, so the navigation view does not mark it as selected and
        // the pager stays where it is.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // On the first call no item has been tracked yet, so item 0 is unchecked instead. The
        // position must be below the menu's item count, so getFragments() must return no more
        // pages than there are menu items; otherwise getItem throws.
        if (mMenuItem != null) {
            mMenuItem.setChecked(false);
        } else {
            mBottomNavigationView.getMenu().getItem(0).setChecked(false);
        }
        mMenuItem = mBottomNavigationView.getMenu().getItem(position);
        mMenuItem.setChecked(true);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



}
