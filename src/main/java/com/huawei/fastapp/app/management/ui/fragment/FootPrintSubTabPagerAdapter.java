/*
 * Keeps a ViewPager and a FootPrintSubTabWidget in step, so swiping pages and tapping sub-tabs
 * show the same selection. The constructor installs this object as both the pager's adapter and
 * its page-change listener. addTab wraps each fragment in a PageHolder, tags the SubTab with that
 * holder, appends it to pages and adds a button to the widget. A swipe reaches onPageSelected,
 * which marks the matching button; a tap reaches onTabSelected, which finds the holder's position
 * in pages and moves the pager there.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 二级tab容器
 */
public class FootPrintSubTabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
    FootPrintSubTabWidget.TabSelectedListener {
    private static final String TAG = "FootPrintSubTabPagerAdapter";

    private FootPrintSubTabWidget tabWidget;

    private ViewPager viewPager;

    /**
     * FootPrintSubTabPagerAdapter构造函数，将自身设置为ViewPager的适配器和页面切换监听器
     *
     * @param fm Fragment管理器
     * @param viewPager ViewPager对象
     * @param subTabWidget 二级tab控件
     */
    public FootPrintSubTabPagerAdapter(FragmentManager fm, ViewPager viewPager, FootPrintSubTabWidget subTabWidget) {
        super(fm);
        this.tabWidget = subTabWidget;
        this.viewPager = viewPager;
        // The pager may query getCount at once; pages is a field initializer, which runs before
        // this constructor body, so it is already an empty list here.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * 添加二级Tab
     *
     * @param tab Tab对象
     * @param tabFragment 二级Tab对应的Fragment
     * @param extras 额外参数
     * @param setSelected 是否选择该二级Tab
     */
    public void addTab(@NonNull FootPrintSubTabWidget.SubTab tab, Fragment tabFragment, Bundle extras,
        boolean setSelected) {
        // Arguments go only to a fragment that is neither added nor detached; an attached fragment
        // keeps the arguments it already has.
        if (!tabFragment.isAdded() && !tabFragment.isDetached()) {
            tabFragment.setArguments(extras);
        }

        PageHolder holder = new PageHolder(tabFragment, extras);
        tab.setTag(holder);
        // A listener the caller already set is kept; otherwise taps on this tab are routed to
        // onTabSelected here.
        if (tab.getListener() == null) {
            tab.setListener(this);
        }
        // The holder is appended before the widget button, so the new page position (pages size
        // minus one) matches the index the widget gives the button, assuming the container holds
        // only these buttons.
        this.pages.add(holder);
        super.notifyDataSetChanged();
        // When setSelected is true, the widget selects the tab, which calls back onTabSelected and
        // moves the pager to this new page.
        this.tabWidget.addTab(tab, setSelected);
    }

    /**
     * 获取二级Tab个数
     *
     * @return 二级Tab个数
     */
    @Override
    public int getCount() {
        return this.pages.size();
    }

    /**
     * 获取二级Tab对应的Fragment
     *
     * @param position 二级tab索引值
     * @return Fragment，不存在时为null
     */
    @Override
    public Fragment getItem(int position) {
        // A position out of range, or one holding a null holder, yields null instead of throwing.
        if (position < 0 || this.pages.size() <= position || this.pages.get(position) == null) {
            return null;
        }
        return this.pages.get(position).fragment;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {
    }

    @Override
    public void onPageSelected(int position) {
        // This only updates the button states; setSubTabSelected calls no listener, so a swipe
        // never loops back into onTabSelected.
        this.tabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(FootPrintSubTabWidget.SubTab tab) {
        // The match is by identity, so the position found is the one created for this SubTab in
        // addTab; a tag that did not come from addTab is ignored.
        if (tab.getTag() instanceof PageHolder) {
            PageHolder holder = (PageHolder) tab.getTag();
            for (int i = 0; i < pages.size(); i++) {
                if (pages.get(i) == holder) {
                    viewPager.setCurrentItem(i);
                }
            }

        }
    }

    /**
     * Holders in the order they were added; a holder's index in this list is its pager position.
     */
    private ArrayList<PageHolder> pages = new ArrayList<>();

    /**
     * 二级Tab的辅助类
     */
    private static class PageHolder {
        private Fragment fragment;

        public PageHolder(Fragment fragment, Bundle extras) {
            this.fragment = fragment;
        }
    }
}
