/*
 * Keeps a sub-tab strip in step with a view pager. onPageScrolled passes drag offsets to the strip
 * and works out the drag direction from pixel offsets. It then makes the neighbouring page visible
 * or records it on the adapter. onPageSelected selects the matching sub tab, posting the first
 * selection to the strip. For appearance 1, SubTabSelected sets isPageScroll, isSubTabSelected and
 * targetPosition before it moves the pager, so offsets from that move do not drive the strip. The
 * flags reset once the pager rests on the target. The strip, adapter and pager are all held
 * weakly.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.appgallery.foundation.ui.framework.cardframe.adapter.TabListPagerAdapter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.bean.ILazyLoadedPage;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;

class SubPagerChange implements ViewPager.OnPageChangeListener {
    private static final int SCROLL_DEFAULT = 0;
    private static final int SCROLL_LEFT = -1;
    private static final int SCROLL_RIGHT = 1;
    /**
     * True only while the pager reports state 1, the dragging state; direction is worked out only
     * then.
     */
    private boolean isScrolling = false;
    /**
     * Holds the previous positionOffsetPixels and starts at -1, so a first dragging callback with
     * any offset of 0 or more reads as moving right.
     */
    private int lastValue = -1;
    private int targetPosition = 0;
    /**
     * Index of the last sub tab, never below 0; for example 5 sub tabs give 4, and no sub tabs
     * give 0.
     */
    private int maxPosition = 0;
    private int currentPosition = 0;
    private boolean isSubTabSelected = false;
    private boolean isPageScroll = false;
    /**
     * Starts true so the first page selection is posted to the strip instead of applied at once.
     */
    private boolean needPostSubTabSelected = true;
    private WeakReference<HwSubTabWidget> scrollTabRef;
    private WeakReference<TabListPagerAdapter> adapterRef;
    private WeakReference<HwViewPager> viewPagerRef;

    public SubPagerChange(HwSubTabWidget scrollTab, TabListPagerAdapter adapter, HwViewPager viewPager) {
        this.scrollTabRef = new WeakReference<>(scrollTab);
        this.adapterRef = new WeakReference<>(adapter);
        this.viewPagerRef = new WeakReference<>(viewPager);
        if (scrollTab != null) {
            maxPosition = Math.max(scrollTab.getSubTabCount() - 1, 0);
            // With appearance 0 the strip follows pager offsets from the start.
            if (scrollTab.getSubTabAppearance() == 0) {
                isPageScroll = true;
            }
        }
    }

    /**
     * An offset below zero on the first page or above zero on the last counts as an edge scroll,
     * with a tolerance of 1e-6; such offsets are not passed to the strip.
     */
    private boolean isViewPagerEdgeScroll(int position, float positionOffset) {
        return (position == 0 && positionOffset < -0.000001f)
                || (position == maxPosition && positionOffset > 0.000001f);
    }

    private void noticeSubTabForClickEvent(@NonNull HwSubTabWidget scrollTab, float positionOffset) {
        // The strip is told a pager scroll is under way whenever the offset is non-zero, and the
        // flag is cleared when the page is at rest.
        scrollTab.setIsViewPagerScroll(!(Math.abs(positionOffset) < 0.000001f));
    }

    private void setIsPageScrollStatus(HwSubTabWidget scrollTab) {
        // Ends a click-driven switch by clearing the click flag and the strip's scroll flag; strip
        // following comes back only for appearance 0.
        isSubTabSelected = false;
        if (scrollTab != null) {
            scrollTab.setIsViewPagerScroll(false);
            isPageScroll = scrollTab.getSubTabAppearance() == 0;
        }
    }

    private void subTabScrollingOffset(int position, float positionOffset) {
        if (scrollTabRef == null || viewPagerRef == null) {
            return;
        }
        HwSubTabWidget tabWidget = scrollTabRef.get();
        if (tabWidget != null && isPageScroll) {
            if (!isViewPagerEdgeScroll(position, positionOffset)) {
                noticeSubTabForClickEvent(tabWidget, positionOffset);
                tabWidget.setSubTabScrollingOffsets(position, positionOffset);
            }
        }
        HwViewPager viewPager = viewPagerRef.get();
        int currentSubTab = -1;
        if (viewPager != null) {
            currentSubTab = viewPager.getCurrentItem();
        }
        // A click on tab 3 sets targetPosition 3. Once a callback arrives with offset 0 while the
        // pager's current item is 3, the switch counts as finished and the flags reset. A missing
        // pager gives -1, which a tab position never matches.
        if (Math.abs(positionOffset) < 0.000001f && targetPosition == currentSubTab) {
            setIsPageScrollStatus(tabWidget);
        }
    }

    int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A user drag turns strip following back on, unless a tab click is still in progress.
        if (state == 1) {
            isScrolling = true;
            if (!isSubTabSelected) {
                isPageScroll = true;
            }
        } else {
            isScrolling = false;
        }
        // At idle the strip's scroll flag is cleared whatever the previous state was.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (scrollTabRef != null) {
                HwSubTabWidget tabWidget = scrollTabRef.get();
                if (tabWidget != null) {
                    tabWidget.setIsViewPagerScroll(false);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        int scrollDir = 0;

        // Pixels compared with the previous callback: 120 then 80 gives -1 (left), 80 then 120
        // gives 1 (right). Equal values, or any callback while not dragging, give 0.
        if (isScrolling) {
            if (lastValue > positionOffsetPixels) {
                // scrolling to left
                scrollDir = -1;
            } else if (lastValue < positionOffsetPixels) {
                // scrolling to right
                scrollDir = 1;
            }
        }

        // Stored on every callback, dragging or not, so the next comparison uses the latest
        // offset.
        lastValue = positionOffsetPixels;

        subTabScrollingOffset(position, positionOffset);

        if (adapterRef != null) {
            TabListPagerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Moving right prepares position + 1 and moving left prepares position - 1. A
                // lazily loaded page there is made visible; any other fragment, or none, is
                // recorded on the adapter as the next scroll position.
                if (scrollDir == 1) {
                    int pos = position + 1;
                    Fragment fragment = adapter.getFragment(pos);
                    if (fragment instanceof ILazyLoadedPage) {
                        ((ILazyLoadedPage) fragment).setVisibility(View.VISIBLE);
                    } else {
                        adapter.setNextScrollPosition(pos);
                    }
                } else if (scrollDir == -1) {
                    int pos = position - 1;
                    Fragment fragment = adapter.getFragment(pos);
                    if (fragment instanceof ILazyLoadedPage) {
                        ((ILazyLoadedPage) fragment).setVisibility(View.VISIBLE);
                    } else {
                        adapter.setNextScrollPosition(pos);
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (scrollTabRef != null) {
            HwSubTabWidget tabWidget = scrollTabRef.get();
            if (tabWidget != null) {
                // Only the first selection, or the first after setPostSubTabSelectedStatus, is
                // posted; later ones go straight to the strip. currentPosition is updated only
                // when the strip still exists.
                if (needPostSubTabSelected) {
                    needPostSubTabSelected = false;
                    tabWidget.post(new SubTabSelectedTask(tabWidget, position));
                } else {
                    tabWidget.setSubTabSelected(position);
                }
                this.currentPosition = position;
            }
        }
    }

    void setPageScroll(boolean isPageScroll) {
        this.isPageScroll = isPageScroll;
    }

    public void setPostSubTabSelectedStatus() {
        if (scrollTabRef == null) {
            return;
        }
        HwSubTabWidget tabWidget = scrollTabRef.get();
        if (tabWidget == null) {
            return;
        }
        // Only appearance 1 re-arms posting, so with other appearances selections stay direct
        // after the first.
        if (tabWidget.getSubTabAppearance() == 1) {
            needPostSubTabSelected = true;
        }
    }

    void setSubTabSelected(boolean subTabSelected) {
        this.isSubTabSelected = subTabSelected;
    }

    void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    /**
     * Holds the strip strongly until the posted task runs, then selects the stored position on it.
     */
    private static class SubTabSelectedTask implements Runnable {
        private HwSubTabWidget mScrollableTab;
        private int mPosition;

        public SubTabSelectedTask(HwSubTabWidget scrollableTab, int position) {
            this.mScrollableTab = scrollableTab;
            this.mPosition = position;
        }

        @Override
        public void run() {
            if (mScrollableTab != null) {
                mScrollableTab.setSubTabSelected(mPosition);
            }
        }
    }

}
