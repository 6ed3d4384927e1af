/*
 * Keeps a horizontal HwSubTabWidget in step with a ViewPager2 and prepares the page a drag is
 * heading toward. ViewPager2 callbacks bring scroll state, offsets and selections; offsets go to
 * the tab widget, drag direction comes from successive pixel offsets, and the neighbouring
 * fragment is made visible or recorded on the adapter. The fragment and the tab-select listener
 * set targetPosition, isPageScroll, isSubTabSelected and currentPosition, so a tab click can stop
 * offset forwarding until the pager rests on the clicked page. Widget, pager and adapter are held
 * through weak references and checked before use.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsPagerCallBack;
import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.lang.ref.WeakReference;

/**
 * 水平Tab PageChangeListener
 *
 */
class HorizontalSubPagerChangeListener extends MultiTabsPagerCallBack {

    private static final String TAG = "SubPagerChangeListener";

    private WeakReference<TabListPagerAdapter> adapterRef;

    /**
     * Direction values are compared only inside onPageScrolled; SCROLL_DEFAULT means no neighbour
     * is prepared.
     */
    private static final int SCROLL_LEFT = -1; // 向左滑动

    private static final int SCROLL_RIGHT = 1; // 向右滑动

    private static final int SCROLL_DEFAULT = 0; // 默认滑动

    private boolean isScrolling = false; // 是否正在滑动

    /**
     * Pixel offset from the previous onPageScrolled call; -1 until the first callback.
     */
    private int lastValue = -1; // 上一次滑动的偏移量

    private WeakReference<HwSubTabWidget> scrollTabRef;

    private WeakReference<ViewPager2> viewPagerRef;

    private int targetPosition = 0; // ViewPager外部设置的目标位置

    private int currentPosition = 0; // ViewPager滑动到的当前位置

    private boolean isSubTabSelected = false;

    private boolean isPageScroll = true; // 当前是否是页面手动滑动

    private boolean needPostSubTabSelected = true;

    public HorizontalSubPagerChangeListener(FragmentManager fm) {
        super(fm);
    }

    private void noticeSubTabForClickEvent(@NonNull HwSubTabWidget subTabWidget, float positionOffset) {
        // Offsets below 1e-6 count as zero, meaning the pager rests exactly on a page; an offset
        // of 0.4 marks the widget as scrolled by the pager, 0.0 clears that mark.
        boolean isViewPagerScroll = Math.abs(positionOffset) < 0.000001f;
        subTabWidget.setIsViewPagerScroll(!isViewPagerScroll);
    }

    /**
     * Ends a tab-click scroll: forwarding resumes only for appearance 0, so with appearance 1
     * (stacked, per the select listener) offsets stay unforwarded. A null widget still clears
     * isSubTabSelected.
     */
    private void setIsPageScrollStatus(HwSubTabWidget subTabWidget) {
        isSubTabSelected = false;
        if (subTabWidget != null) {
            subTabWidget.setIsViewPagerScroll(false);
            isPageScroll = subTabWidget.getSubTabAppearance() == 0;
        }
    }

    private void subTabScrollingOffset(int position, float positionOffset) {
        if (scrollTabRef != null && viewPagerRef != null) {
            HwSubTabWidget subTabWidget = scrollTabRef.get();

            // After a stacked-style tab click isPageScroll is false, so the indicator does not
            // trail through the pages the pager passes on its way.
            if (subTabWidget != null && isPageScroll) {
                noticeSubTabForClickEvent(subTabWidget, positionOffset);
                subTabWidget.setSubTabScrollingOffsets(position, positionOffset);
            }

            ViewPager2 viewPager = viewPagerRef.get();
            int mCurrentPage = -1;
            if (viewPager != null) {
                mCurrentPage = viewPager.getCurrentItem();
            }

            // Clicking tab 3 from tab 0 passes pages 1 and 2 with non-zero offsets; the reset
            // happens only once the offset is zero and the current item equals 3.
            if (Math.abs(positionOffset) < 0.000001f && (targetPosition == mCurrentPage)) {
                setIsPageScrollStatus(subTabWidget);
            }
        }
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);

        // A drag re-enables offset forwarding unless a tab click is still pending. Settling and
        // idle both clear isScrolling, so direction is computed only during a finger drag.
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            isScrolling = true;
            if (!isSubTabSelected) {
                isPageScroll = true;
            }
        } else {
            isScrolling = false;
        }

        if (state == ViewPager2.SCROLL_STATE_IDLE && scrollTabRef != null) {
            HwSubTabWidget subTabWidget = scrollTabRef.get();
            if (subTabWidget != null) {
                subTabWidget.setIsViewPagerScroll(false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        int scrollDirection = SCROLL_DEFAULT;
        // Offsets of 120 then 180 pixels give SCROLL_RIGHT, 180 then 120 give SCROLL_LEFT, equal
        // values give SCROLL_DEFAULT.
        if (isScrolling) {
            if (lastValue > positionOffsetPixels) {
                scrollDirection = SCROLL_LEFT;
            } else if (lastValue < positionOffsetPixels) {
                scrollDirection = SCROLL_RIGHT;
            }
        }
        // Updated even when not dragging, so the first drag callback compares against the latest
        // offset.
        lastValue = positionOffsetPixels;

        subTabScrollingOffset(position, positionOffset);

        if (adapterRef == null) {
            return;
        }
        int pagePosition = position;
        TabListPagerAdapter adapter = adapterRef.get();
        if (adapter == null) {
            return;
        }
        Fragment nextFragment;
        // Right prepares position + 1 and left prepares position - 1; pagePosition is changed in
        // place so the same index reaches setNextScrollPosition.
        if (scrollDirection == SCROLL_RIGHT) {
            nextFragment = adapter.getFragment(++pagePosition);
            // 下一个Fragment实现懒加载接口时将其设为可见，否则记录下一个滚动位置
            if (nextFragment instanceof ILazyLoadedPage) {
                ((ILazyLoadedPage) nextFragment).setVisibility(View.VISIBLE);
            } else {
                adapter.setNextScrollPosition(pagePosition);
            }
        } else if (scrollDirection == SCROLL_LEFT) {
            nextFragment = adapter.getFragment(--pagePosition);
            // 下一个Fragment实现懒加载接口时将其设为可见，否则记录下一个滚动位置
            if (nextFragment instanceof ILazyLoadedPage) {
                ((ILazyLoadedPage) nextFragment).setVisibility(View.VISIBLE);
            } else {
                adapter.setNextScrollPosition(pagePosition);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (scrollTabRef != null) {
            HwSubTabWidget subTabWidget = scrollTabRef.get();
            if (subTabWidget != null) {
                // Only the first selection for this listener instance is posted through View.post
                // and applied later; every later one is applied at once.
                if (needPostSubTabSelected) {
                    needPostSubTabSelected = false;
                    subTabWidget.post(new SubTabSelectedTask(subTabWidget, position));
                } else {
                    subTabWidget.setSubTabSelected(position);
                }
                // Stored only while the widget is alive; the fragment reads it to save the
                // selected tab.
                currentPosition = position;
            }
        }

        Fragment fragment = getCurrentFragment(position);
        // When the page sits inside a HorizontalSubTabsFragment, the pager's current item, not the
        // callback position, is reported as a tab select.
        if (fragment != null && fragment.getParentFragment() instanceof HorizontalSubTabsFragment) {
            HorizontalSubTabsFragment tabsFragment = (HorizontalSubTabsFragment) fragment.getParentFragment();
            ViewPager2 viewPager2 = tabsFragment.getFragmentTabHost();
            if (viewPager2 != null) {
                tabsFragment.onTabSelect(viewPager2.getCurrentItem());
            }
            AppLogger.warnLog(TAG, "onSubTabSelected, baseListFragment == null");
        }
    }

    public void setAdapter(TabListPagerAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    void setPageScroll(boolean isPageScroll) {
        this.isPageScroll = isPageScroll;
    }

    public void setScrollTab(HwSubTabWidget scrollableTab) {
        this.scrollTabRef = new WeakReference<>(scrollableTab);
    }

    void setSubTabSelected(boolean isSubTabSelected) {
        this.isSubTabSelected = isSubTabSelected;
    }

    void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setViewPager(ViewPager2 viewPager) {
        this.viewPagerRef = new WeakReference<>(viewPager);
    }

    /**
     * Holds the widget weakly; if it has been collected before the posted task runs, nothing
     * happens.
     */
    private static class SubTabSelectedTask implements Runnable {
        private WeakReference<HwSubTabWidget> subTabWidgetRef;
        private int mPosition;

        public SubTabSelectedTask(HwSubTabWidget subTabWidget, int position) {
            this.subTabWidgetRef = new WeakReference<>(subTabWidget);
            this.mPosition = position;
        }

        @Override
        public void run() {
            if (subTabWidgetRef == null || subTabWidgetRef.get() == null) {
                return;
            }

            HwSubTabWidget widget = subTabWidgetRef.get();
            if (widget != null) {
                widget.setSubTabSelected(mPosition);
            }
        }
    }
}
