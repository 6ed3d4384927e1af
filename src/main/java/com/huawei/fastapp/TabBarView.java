/*
 * Builds a tab bar from TabBarData as a vertical layout: a one-pixel split line and a horizontal
 * row of TabItemView children, each given an equal share of the screen width. The bar's position
 * sets the order: a bottom bar puts the line above the row and gives tabs icons, a top bar puts it
 * below and shows text only. Clicks report the tab's page path, index and text to an
 * OnTabClickListener. selectTab marks the matching tab, which recolours its text and loads its
 * icon file under the base path. Badges and red dots are TabBadgeViews, looked up and removed in
 * the FrameLayout parent of a tab's icon or text.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.tabbar.TabBadgeView;
import com.huawei.webapp.R;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tabbar view
 */
public class TabBarView extends LinearLayout {
    private static final String TAG = "TabBarView";
    private LinearLayout tabsView;
    /**
     * Read once by the constructor, so replacing it later through setData does not rebuild the
     * tabs.
     */
    private TabBarData data;
    /**
     * True unless position is exactly "top"; any other value, including null, gives a bottom bar.
     */
    private boolean bottom = true;
    /**
     * Pixel width last used to size the tabs; updateTabWidths compares against it. Stays 0 when
     * the tab list is null.
     */
    private int screenWidth = 0;

    /**
     * Constructor
     * 
     * @param context context
     * @param basePath base path of the tab icons
     * @param listener tab click listener
     * @param data tab bar data
     */
    public TabBarView(Context context, final String basePath, final OnTabClickListener listener, TabBarData data) {
        super(context);
        this.data = data;
        if ("top".equals(data.getPosition())) {
            bottom = false;
        }
        setOrientation(VERTICAL);
        // set bg
        String bgColor = data.getBackgroundColor();
        // Without a background color the bar keeps its default background.
        if (!TextUtils.isEmpty(bgColor)) {
            setBackgroundColor(WXResourceUtils.getColor(bgColor));
        }

        // add split line
        View split = new View(context);
        // Only the exact border color "white" gives a white line; any other value, including the
        // default "black", gives black.
        split.setBackgroundColor(WXResourceUtils.getColor("white".equals(data.getBorderColor()) ? "#FFFFFF"
                : "#000000"));
        // split line above the tabs when the bar is at the bottom
        if (bottom) {
            addView(split, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // add tabs
        List<TabItem> items = data.getTabs();
        // tabsView is created only here, so with a null tab list it stays null and no row is
        // added.
        if (items != null) {
            int tabCount = items.size();
            tabsView = new LinearLayout(context);
            tabsView.setOrientation(HORIZONTAL);
            // calculate screen width
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Integer division. An empty tab list adds no items, so its width is never used.
            // For 1080px and 7 tabs each tab gets 154px, leaving 6px unused.
            int itemWidth = tabCount == 0 ? screenWidth : screenWidth / tabCount;

            // The row is added before the top-bar check below, so a top bar gets its split line
            // under the row.
            addView(tabsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < tabCount; i++) {
                TabItem item = items.get(i);
                // items take the bar's tab colors
                item.setColor(data.getTabColor());
                item.setSelectedColor(data.getSelectedTabColor());

                // Index i is stored so clicks can report the tab's position; bottom decides
                // whether the item gets an icon view.
                TabItemView itemView = new TabItemView(context, i, basePath, item, bottom);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof TabItemView) {
                            TabItemView tabItemView = (TabItemView) v;
                            String pagePath = tabItemView.getPagePath();
                            // Read from the tab's TextView, so it stays empty until setSelected
                            // has run for that tab.
                            String text = tabItemView.getText();
                            int index = tabItemView.getIndex();
                            if (listener != null) {
                                listener.onTabClick(pagePath, index, text);
                            }
                        }
                    }
                });
                // A fixed pixel width rather than a weight, so the widths change only when
                // updateTabWidths is called after the screen width changes.
                tabsView.addView(itemView, new LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // split line below the tabs when the bar is at the top
        if (!bottom) {
            addView(split, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Returns the first TabBadgeView among parent's direct children, or null when parent is null
     * or has none.
     */
    private TabBadgeView findBadgeView(FrameLayout parent) {
        if (parent == null) {
            return null;
        }

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (parent.getChildAt(i) instanceof TabBadgeView) {
                // already has a red dot view
                FastLogUtils.d(TAG, "has BadgeView, index = " + i);
                return (TabBadgeView) parent.getChildAt(i);
            }
        }

        return null;
    }

    /**
     * Show badge.
     * 
     * @param context application context
     * @param tabItemView tabView
     * @param text badge text
     * @return true
     */
    public boolean showBadge(final Context context, TabItemView tabItemView, String text) {
        // The badge anchors to the icon when there is one (bottom bars), otherwise to the text.
        View view = tabItemView.getIconView();
        if (view == null) {
            view = tabItemView.getTextView();
        }

        // Any existing badge or dot is removed first, so the new badge replaces it; empty text
        // stops below, which clears the badge.
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view.getParent();
            TabBadgeView badgeView = findBadgeView(parent);
            if (badgeView != null) {
                parent.removeView(badgeView);
            }
        }

        if (TextUtils.isEmpty(text)) {
            return true;
        }

        TabBadgeView newView = new TabBadgeView(context);
        newView.setTargetView(view);
        newView.setBadgeText(text);
        newView.setRedViewGravity(Gravity.END);
        // Measured only so its width can size the margin below.
        newView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Shifts the badge past the target's edge by three fifths of its width: a measured width
        // of 50px gives a right margin of -30 (50 * 3 / 5 in integer math).
        newView.setBadgeRightMargin(-(newView.getMeasuredWidth() * 3 / 5));

        // Lets the shifted badge draw outside the tab's bounds.
        tabItemView.setClipChildren(false);
        return true;
    }

    /**
     * Show red dot.
     * 
     * @param context application context
     * @param tabItemView tabView
     * @return true
     */
    public boolean showRedDot(final Context context, TabItemView tabItemView) {
        View view = tabItemView.getIconView();
        if (view == null) {
            view = tabItemView.getTextView();
        }

        // check if has a red dot view
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view.getParent();
            TabBadgeView badgeView = findBadgeView(parent);
            if (badgeView != null) {
                // An existing red dot is kept, so repeated calls change nothing; a text badge is
                // replaced by a dot.
                if (badgeView.isRedDotMode()) {
                    return true;
                } else {
                    parent.removeView(badgeView);
                }
            }
        }

        TabBadgeView redDotView = new TabBadgeView(context);
        redDotView.setTargetView(view);
        redDotView.setRedViewGravity(Gravity.END);
        // Unlike showBadge, no text is set and the badge view is given GONE visibility.
        redDotView.setBadgeView(View.GONE);

        // Both show methods return true on every path that reaches a return.
        return true;
    }

    /**
     * Get tab item selected by index
     * 
     * @param index index of the tab item
     * @return TabItemView
     */
    public TabItemView getTabItemView(int index) {
        // Returns null for a child that is not a tab; an index outside the row also gives null,
        // because getChildAt returns null there.
        return tabsView.getChildAt(index) instanceof TabItemView ? (TabItemView) tabsView.getChildAt(index) : null;
    }

    public boolean isBottom() {
        return bottom;
    }

    /**
     * Remove badge from tab item view
     * 
     * @param itemView tabItemView to remove badge from it
     */
    public void removeBadge(TabItemView itemView) {
        // Removes a text badge or a red dot alike, using the same icon-or-text target as
        // showBadge.
        View targetView = itemView.getIconView();
        if (targetView == null) {
            targetView = itemView.getTextView();
        }

        if (targetView.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) targetView.getParent();
            TabBadgeView badgeView = findBadgeView(parent);
            if (badgeView != null) {
                parent.removeView(badgeView);
            }
        }
    }

    /**
     * After call this method, all the tab item widths will be re-distributed according to new screen width.
     */
    public void updateTabWidths() {
        int newScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // The new width is stored before the empty-row check, so a later call with the same width
        // also returns early.
        if (newScreenWidth == screenWidth) {
            return;
        }
        screenWidth = newScreenWidth;
        if (tabsView == null || tabsView.getChildCount() == 0) {
            return;
        }

        int count = tabsView.getChildCount();
        // The same integer split as the constructor: 1440px over 5 tabs gives 288px each.
        int averageWidth = newScreenWidth / count;
        for (int i = 0; i < count; ++i) {
            View v = tabsView.getChildAt(i);
            // Replacing each child's layout params makes the row lay out again with the new width.
            tabsView.updateViewLayout(v, new LayoutParams(averageWidth, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Gets data of this tab bar
     * 
     * @return TabBarData
     */
    public TabBarData getData() {
        return data;
    }

    /**
     * Gets tabs view
     * 
     * @return tabs view
     */
    public LinearLayout getTabsView() {
        return tabsView;
    }

    /**
     * Select the tab item referred by the given page path
     * 
     * @param pagePath page path of the tab item to be selected
     */
    public void selectTab(String pagePath) {
        boolean selected;

        // Tabs whose page path equals pagePath are selected and the others deselected;
        // TextUtils.equals lets null match null, and a path no tab has deselects every tab.
        int count = tabsView.getChildCount();
        for (int i = 0; i < count; ++i) {
            if (tabsView.getChildAt(i) instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) tabsView.getChildAt(i);

                if (TextUtils.equals(pagePath, tabItemView.getPagePath())) {
                    selected = true;
                } else {
                    selected = false;
                }
                tabItemView.setSelected(selected);
            }
        }
    }

    /**
     * Sets data
     * 
     * @param data to set
     */
    public void setData(TabBarData data) {
        this.data = data;
    }

    /**
     * The class saving tab item data
     */
    public final static class TabItem {
        /**
         * color and selectedColor are overwritten by the TabBarView constructor with the bar's
         * colors.
         */
        private String pagePath;
        private String iconPath;
        private String selectedIconPath;
        private String text;
        private String color;
        private String selectedColor;

        public String getColor() {
            return color;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getPagePath() {
            return pagePath;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public String getSelectedIconPath() {
            return selectedIconPath;
        }

        public String getText() {
            return text;
        }

        public void setColor(String value) {
            color = value;
        }

        public void setIconPath(String path) {
            iconPath = path;
        }

        public void setPagePath(String path) {
            pagePath = path;
        }

        public void setSelectedColor(String value) {
            selectedColor = value;
        }

        public void setSelectedIconPath(String path) {
            selectedIconPath = path;
        }

        public void setText(String value) {
            text = value;
        }
    }

    /**
     * The layout class of tab item, including an optional ImageView and a TextView
     */
    public final static class TabItemView extends LinearLayout {
        private TextView textView;
        private ImageView iconView;
        private int index;
        private boolean hasIcon;
        private String basePath;
        private TabItem item;

        /**
         * isBottom also sets hasIcon: only bottom bars create iconView, so for top bars iconView
         * stays null unless setIconView is called.
         */
        public TabItemView(Context context, int index, String basePath, TabItem item, boolean isBottom) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);

            this.index = index;
            this.basePath = basePath;
            this.item = item;
            this.hasIcon = isBottom;

            int iconSize = getResources().getDimensionPixelSize(R.dimen.webapp_tabbar_icon_size);
            if (isBottom) {
                iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                addView(iconView, new LayoutParams(iconSize, iconSize));
            }

            textView = new TextView(context);
            int textSize = getResources().getDimensionPixelSize(R.dimen.webapp_tabbar_text_size_small);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (!isBottom) {
                // top style
                int padding = iconSize / 2;
                setPadding(0, padding, 0, padding);
            }
            // Added after the icon, so a bottom tab stacks the icon over the label.
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public ImageView getIconView() {
            return iconView;
        }

        public int getIndex() {
            return index;
        }

        public String getPagePath() {
            return item.getPagePath();
        }

        public String getText() {
            CharSequence cs = textView.getText();
            String text = cs != null ? cs.toString() : "";
            return text;
        }

        public TextView getTextView() {
            return textView;
        }

        /**
         * Only changes which view setSelected and the badge methods use; the new view is not added
         * to the layout.
         */
        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Reads the TabItem fields directly, so the colors are the bar's colors set during
            // construction.
            String color = selected ? item.selectedColor : item.color;
            String iconPath = selected ? item.selectedIconPath : item.iconPath;

            // set text color and text
            textView.setTextColor(WXResourceUtils.getColor(color));
            // Text is set again on every selection change, so edits to the item show up on the
            // next setSelected.
            textView.setText(item.text);
            // Empty text hides the label entirely, leaving an icon-only tab.
            textView.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);

            // Top bars, and states without an icon path, stop here and keep the current image.
            if (TextUtils.isEmpty(iconPath) || !hasIcon) {
                return;
            }

            // set image path
            String path = iconPath.startsWith("/") ? "" : File.separator;
            File iconFile = new File(basePath + path + iconPath);
            try {
                // getCanonicalPath resolves ".." segments and may throw IOException; decodeFile
                // returns null for a file it cannot decode, and setting null clears the image.
                Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getCanonicalPath());
                iconView.setImageBitmap(bitmap);
            } catch (IOException ioException) {
                FastLogUtils.e(TAG, "decode bitmap failed.");
            } catch (OutOfMemoryError ex) {
                // An icon too large to decode in memory is logged, and the previous image stays.
                FastLogUtils.e(TAG, "decodeFile OutOfMemoryError");
            }
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * The class saving tab data
     */
    public final static class TabBarData {
        /**
         * Defaults: hidden, black border, bottom position and an empty tab list.
         */
        private boolean visible = false;
        private String backgroundColor;
        private String borderColor = "black";
        private String tabColor;
        private String selectedTabColor;
        private String position = "bottom";
        private List<TabItem> tabs = new ArrayList<TabItem>();

        /**
         * A custom bar is drawn by the app itself; the tab bar API leaves it alone.
         */
        private boolean custom = false;

        public boolean isCustom() {
            return custom;
        }

        public void setCustom(boolean custom) {
            this.custom = custom;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getTabColor() {
            return tabColor;
        }

        public List<TabItem> getTabs() {
            return tabs;
        }

        public String getPosition() {
            return position;
        }

        public String getSelectedTabColor() {
            return selectedTabColor;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setBackgroundColor(String value) {
            backgroundColor = value;
        }

        public void setBorderColor(String value) {
            borderColor = value;
        }

        public void setTabColor(String color) {
            tabColor = color;
        }

        public void setVisible(boolean value) {
            visible = value;
        }

        public void setTabs(List<TabItem> list) {
            // A null list is allowed; the TabBarView constructor then creates no tab row.
            tabs = list;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setSelectedTabColor(String selectedTabColor) {
            this.selectedTabColor = selectedTabColor;
        }
    }

    /**
     * Click event listener of the tabbar
     */
    public interface OnTabClickListener {
        /**
         * Called on every tab click, including on the tab already selected; the bar does not
         * change the selection itself, so the listener must call selectTab.
         */
        public void onTabClick(String pagePath, int index, String text);
    }
}
