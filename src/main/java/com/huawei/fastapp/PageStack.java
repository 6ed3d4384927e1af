package com.huawei.fastapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.fastapp.webapp.WebAppPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The web app's open pages, bottom (index 0) to top, each page's view kept in the top container; only the
 * shown page's view is visible.
 */
public class PageStack {
    private final FrameLayout container;

    private final List<WebAppPage> pages = new ArrayList<>();

    public PageStack(FrameLayout container) {
        this.container = container;
    }

    /**
     * Pushes the page and adds its view; shown at once when show is true, else hidden until showPage.
     */
    public void addPage(WebAppPage page, boolean show) {
        if (page == null) {
            return;
        }
        pages.add(page);
        View view = page.getPageView();
        if (view != null && container != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setVisibility(show ? View.VISIBLE : View.GONE);
            container.addView(view);
        }
        if (show) {
            showPage(page);
        }
    }

    /**
     * Makes the page's view the visible one.
     */
    public void showPage(WebAppPage page) {
        for (WebAppPage item : pages) {
            View view = item.getPageView();
            if (view != null) {
                view.setVisibility(item == page ? View.VISIBLE : View.GONE);
            }
        }
        View shown = page == null ? null : page.getPageView();
        if (shown != null) {
            shown.bringToFront();
        }
    }

    public void clear() {
        while (!pages.isEmpty()) {
            removeAt(pages.size() - 1);
        }
    }

    /**
     * Removes every page that is not a tab page and shows the top one left.
     */
    public void clearExceptTabs() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            WebAppPage page = pages.get(i);
            if (!page.isTabPath(page.getFullPath())) {
                removeAt(i);
            }
        }
        showTop();
    }

    /**
     * The page at the index, counted from the bottom; null when out of range.
     */
    public WebAppPage getPage(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /**
     * Goes back: the top steps pages are removed and the page under them, now the top, is shown and returned
     * (null when the stack is not that deep).
     */
    public WebAppPage getPageAt(int steps) {
        if (steps < 0 || steps >= pages.size()) {
            return null;
        }
        for (int i = 0; i < steps; i++) {
            removeAt(pages.size() - 1);
        }
        return showTop();
    }

    public int getPageCount() {
        return pages.size();
    }

    /**
     * Removes the top page.
     */
    public void popCurrent() {
        if (!pages.isEmpty()) {
            removeAt(pages.size() - 1);
            showTop();
        }
    }

    private WebAppPage showTop() {
        WebAppPage top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        if (top != null) {
            showPage(top);
        }
        return top;
    }

    private void removeAt(int index) {
        WebAppPage page = pages.remove(index);
        View view = page.getPageView();
        if (view != null && container != null) {
            container.removeView(view);
        }
    }

}
