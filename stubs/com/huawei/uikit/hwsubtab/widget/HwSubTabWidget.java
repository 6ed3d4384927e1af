// Stand-in for com.huawei.uikit.hwsubtab.widget.HwSubTabWidget of the phone maker's UI kit (uikit),
// which no registry serves: a horizontal strip of text tabs, one selected at a time, that reports
// selection changes to each tab's listener.
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends HorizontalScrollView {
    /**
     * Tab appearances: tabs that scroll with the pager, or tabs laid out side by side.
     */
    public static final int APPEARANCE_SCROLL = 0;

    public static final int APPEARANCE_STACKED = 1;

    private final LinearLayout strip;

    private final List<HwSubTab> tabs = new ArrayList<>();

    private final List<SubTabView> tabViews = new ArrayList<>();

    private HwSubTab selected;

    private int subTabAppearance = APPEARANCE_SCROLL;

    private boolean viewPagerScroll;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The view of a tab; subclasses may give their own.
     */
    protected SubTabView getSubTabView(HwSubTab tab) {
        return new SubTabView(getContext(), tab);
    }

    public void addSubTab(HwSubTab tab, boolean setSelected) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        SubTabView view = getSubTabView(tab);
        view.setOnClickListener(v -> selectSubTab(tab));
        tabViews.add(view);
        strip.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        if (setSelected) {
            selectSubTab(tab);
        }
    }

    public void addSubTab(HwSubTab tab) {
        addSubTab(tab, tabs.isEmpty());
    }

    public void removeSubTabAt(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        HwSubTab removed = tabs.remove(position);
        tabViews.remove(position);
        strip.removeViewAt(position);
        for (int i = position; i < tabs.size(); i++) {
            tabs.get(i).setPosition(i);
        }
        if (removed == selected) {
            selected = null;
        }
    }

    public void removeAllSubTabs() {
        tabs.clear();
        tabViews.clear();
        strip.removeAllViews();
        selected = null;
    }

    public int getSubTabCount() {
        return tabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public SubTabView getSubTabViewAt(int position) {
        return position >= 0 && position < tabViews.size() ? tabViews.get(position) : null;
    }

    public HwSubTab getSelectedSubTab() {
        return selected;
    }

    public void setSubTabSelected(int position) {
        HwSubTab tab = getSubTabAt(position);
        if (tab != null) {
            selectSubTab(tab);
        }
    }

    void selectSubTab(HwSubTab tab) {
        if (tab == selected) {
            if (tab.getCallback() != null) {
                tab.getCallback().onSubTabReselected(tab, null);
            }
            return;
        }
        HwSubTab old = selected;
        selected = tab;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(tabs.get(i) == tab);
        }
        if (old != null && old.getCallback() != null) {
            old.getCallback().onSubTabUnselected(old, null);
        }
        if (tab.getCallback() != null) {
            tab.getCallback().onSubTabSelected(tab, null);
        }
        SubTabView view = getSubTabViewAt(tab.getPosition());
        if (view != null) {
            smoothScrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0);
        }
    }

    /**
     * Follows the pager while it scrolls between position and position + 1.
     */
    public void setSubTabScrollingOffsets(int position, float positionOffset) {
        SubTabView from = getSubTabViewAt(position);
        if (from == null) {
            return;
        }
        SubTabView to = getSubTabViewAt(position + 1);
        int x = from.getLeft();
        if (to != null) {
            x += Math.round((to.getLeft() - from.getLeft()) * positionOffset);
        }
        scrollTo(Math.max(0, x - (getWidth() - from.getWidth()) / 2), 0);
    }

    public void setIsViewPagerScroll(boolean isViewPagerScroll) {
        this.viewPagerScroll = isViewPagerScroll;
    }

    public boolean isViewPagerScroll() {
        return viewPagerScroll;
    }

    public int getSubTabAppearance() {
        return subTabAppearance;
    }

    public void setSubTabAppearance(int appearance) {
        this.subTabAppearance = appearance;
    }

    /**
     * The text view of one tab.
     */
    public static class SubTabView extends TextView {
        private final HwSubTab subTab;

        private final HwEventBadgeDrawable eventBadgeDrawable = new HwEventBadgeDrawable();

        protected SubTabView(Context context, HwSubTab tab) {
            super(context);
            this.subTab = tab;
            eventBadgeDrawable.setBadgeMode(HwEventBadgeDrawable.BADGE_MODE_DOT);
            eventBadgeDrawable.setCallback(this);
            setGravity(Gravity.CENTER);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
            setText(tab.getText());
        }

        public HwSubTab getSubTab() {
            return subTab;
        }

        /**
         * The tab's badge; a count above 0 shows it at the tab's top end corner.
         */
        public HwEventBadgeDrawable getEventBadgeDrawable() {
            return eventBadgeDrawable;
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            return who == eventBadgeDrawable || super.verifyDrawable(who);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (eventBadgeDrawable.getBadgeCount() > 0) {
                int size = Math.round(6 * getResources().getDisplayMetrics().density);
                int right = getWidth() - getPaddingRight() / 2;
                int top = getPaddingTop() + size;
                eventBadgeDrawable.setBounds(right - size, top, right, top + size);
                eventBadgeDrawable.draw(canvas);
            }
        }
    }
}
