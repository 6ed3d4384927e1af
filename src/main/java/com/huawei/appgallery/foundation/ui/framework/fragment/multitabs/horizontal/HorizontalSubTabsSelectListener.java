/*
 * Turns HwSubTabWidget tab events into pager moves and fragment callbacks. A selection reports the
 * tab to the fragment and smooth-scrolls its ViewPager2 to the tab's position; with stacked
 * appearance (value 1) it first tells the page-change listener to stop forwarding offsets and wait
 * for the target page. Reselection and unselection go to the fragment. Fragment and listener are
 * held weakly, and a missing fragment makes every event do nothing.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener;

import java.lang.ref.WeakReference;

/**
 * 水平Tab selectListener
 *
 */
class HorizontalSubTabsSelectListener implements HwSubTabListener {

    private static final String TAG = "HorizontalMultiTabsSelectListener";

    private WeakReference<HorizontalSubTabsFragment> baseListFragmentRef;

    private WeakReference<HorizontalSubPagerChangeListener> subPagerChangeRef;

    /**
     * A null fragment leaves the reference null, so every callback returns early.
     */
    public HorizontalSubTabsSelectListener(HorizontalSubTabsFragment horizontalSubTabsFragment) {
        if (horizontalSubTabsFragment != null) {
            baseListFragmentRef = new WeakReference<>(horizontalSubTabsFragment);
        }
    }

    @Override
    public void onSubTabReselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        if (baseListFragmentRef == null) {
            return;
        }
        HorizontalSubTabsFragment horizontalSubTabsFragment = baseListFragmentRef.get();
        if (horizontalSubTabsFragment != null) {
            horizontalSubTabsFragment.onColumnReselected();
        }
    }

    @Override
    public void onSubTabSelected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        if (hwSubTab == null || baseListFragmentRef == null) {
            AppLogger.warnLog(TAG, "onSubTabSelected, tab = "
                    + hwSubTab + ", baseListFragmentRef = " + baseListFragmentRef);
            return;
        }

        HorizontalSubPagerChangeListener subPagerChangeListener = null;
        if (subPagerChangeRef != null) {
            subPagerChangeListener = subPagerChangeRef.get();
        }

        HorizontalSubTabsFragment horizontalSubTabsFragment = baseListFragmentRef.get();
        if (horizontalSubTabsFragment != null) {
            boolean isStackedStyle = false;
            if (horizontalSubTabsFragment.scrollableTab != null) {
                isStackedStyle = horizontalSubTabsFragment.scrollableTab.getSubTabAppearance() == 1;
            }
            // A stacked-style click from tab 0 to tab 4 moves the pager across pages 1 to 3; these
            // flags keep the indicator still until the pager rests on page 4.
            if (isStackedStyle && subPagerChangeListener != null) {
                subPagerChangeListener.setPageScroll(false);
                subPagerChangeListener.setSubTabSelected(true);
                subPagerChangeListener.setTargetPosition(hwSubTab.getPosition());
            }

            ViewPager2 tabHost = horizontalSubTabsFragment.getFragmentTabHost();
            if (tabHost != null) {
                // Read before reporting, so clicking the tab already shown reports it but does not
                // scroll.
                int mCurrentPage = tabHost.getCurrentItem();
                // Reports the newly selected tab.
                horizontalSubTabsFragment.onTabSelect(hwSubTab.getPosition());
                if (mCurrentPage != hwSubTab.getPosition()) {
                    tabHost.setCurrentItem(hwSubTab.getPosition(), true);
                }
            }

        } else {
            AppLogger.warnLog(TAG, "onSubTabSelected, horizontalSubTabsFragment == null");
        }
    }

    @Override
    public void onSubTabUnselected(HwSubTab hwSubTab, FragmentTransaction fragmentTransaction) {
        if (baseListFragmentRef == null) {
            return;
        }
        HorizontalSubTabsFragment horizontalSubTabsFragment = baseListFragmentRef.get();
        if (horizontalSubTabsFragment != null) {
            ViewPager2 tabHost = horizontalSubTabsFragment.getFragmentTabHost();
            if (tabHost != null) {
                // Reports the pager's current item, not the unselected tab's own position.
                int currPage = tabHost.getCurrentItem();
                horizontalSubTabsFragment.onTabUnSelect(currPage);
            }
        } else {
            AppLogger.warnLog(TAG, "onSubTabSelected, baseListFragment == null");
        }
    }

    /**
     * Set by the fragment once the pager exists; without it, clicks still move the pager but the
     * listener flags are not set.
     */
    void setSubPagerChangeRef(HorizontalSubPagerChangeListener subPagerChangeRef) {
        this.subPagerChangeRef = new WeakReference<>(subPagerChangeRef);
    }
}
