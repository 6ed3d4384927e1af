/*
 * Treats a FrameLayout as a page stack. Each child is a page's root view tagged with its
 * PageController, and the last child is the top page. Removal notifies the page, detaches its view
 * and cleans the page up 300 ms later. The bulk helpers walk indices so that removal does not skip
 * pages.
 */
package com.huawei.fastapp.e0.view;

import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fastapp.page.PageController;

public class PageContainer {

    private FrameLayout container;

    public PageContainer(FrameLayout container) {
        this.container = container;
    }

    /**
     * Add the page's root view to the container, filling it.
     *
     * @param pageController The page to be added to view hierarchy
     */
    public void addPage(PageController pageController) {
        // Appended last, so the new page is drawn above all earlier ones and becomes the top page.
        container.addView(pageController.getRootView(), new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getContainer() {
        return container;
    }

    public PageController getPageAt(int index) {
        // Returns null for an index out of range or a child whose tag is not a PageController.
        View view = container.getChildAt(index);
        if (view != null && view.getTag() instanceof PageController) {
            return (PageController) view.getTag();
        }
        return null;
    }

    public void removePage(final PageController page) {
        // The page is told of the back press before its view leaves the hierarchy.
        page.onBackPressed();
        container.removeView(page.getRootView());
        // The 300 ms delay equals PageTransitions' animation length, so cleanup runs after a
        // slide-out transition would finish.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                page.removeAllPages();
            }
        }, 300L);
    }

    public void removeTopPage() {
        // The top page is the last child, at index count - 1.
        removePage(getPageAt(getPageCount() - 1));
    }

    /**
     * Remove all pages except the specified one
     * @param exceptPage Page to keep
     */
    public void removeOtherPages(PageController exceptPage) {
        int pageCount = getPageCount();
        // Goes from the end so removing a page never shifts an index not yet visited.
        for (int i = pageCount - 1; i >= 0; --i) {
            PageController pageController = getPageAt(i);
            if (pageController == null || pageController.equals(exceptPage)) {
                continue;
            }
            removePage(pageController);
        }
    }

    /**
     *Remove all pages
     */
    public void removeAllPages() {
        int count = getPageCount();
        for (int i = count - 1; i >= 0; i--) {
            removePageAt(i);
        }
    }

    public void removePageAt(int index) {
        PageController pageController = getPageAt(index);
        if (pageController != null) {
            removePage(pageController);
        }
    }

    public int getPageCount() {
        return container.getChildCount();
    }

    /**
     * 移除非当前Tab页面
     */
    public void removeInactivePages() {
        // count is decreased on each removal, so the loop ends at the current child count.
        int count = getPageCount();
        int i = 0;
        while (i < count) {
            PageController pageController = getPageAt(i);
            if (!pageController.isCurrentTabPage()) {
                // Removal shifts the following pages down, so the index stays
                removePage(pageController);
                count--;
                continue;
            }
            i++;
        }
    }
}
