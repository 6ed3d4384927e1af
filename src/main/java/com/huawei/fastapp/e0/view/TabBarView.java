/*
 * Builds a tab bar from a TabBarConfig. It is a vertical LinearLayout holding a one-pixel border
 * line and a horizontal row of TabItemView children, one per TabItem, each taking an equal integer
 * share of the display width. The border goes above the row for a bottom bar and below it for a
 * top bar, and icons are shown only on a bottom bar. A tap reports the tab's page path, index and
 * shown text to the OnTabClickListener. selectTab marks the matching tab so it repaints its colour
 * and icon. Badges and red dots attach through BadgeTextView to a tab's icon, or to its text when
 * it has no icon.
 */
package com.huawei.fastapp.e0.view;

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

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.module.tabbar.BadgeTextView;
import com.huawei.webapp.R;
import com.taobao.weex.utils.WXResourceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TabBarView extends LinearLayout {
    private static final String TAG = "TabBarView";

    private static final String TAB_BAR_POSITION_TOP = "top";

    private static final String TAB_BOTTOM_BORDER_COLOR_WHITE = "#FFFFFF";

    private static final String TAB_BOTTOM_BORDER_COLOR_BLACK = "#00000";

    /**
     * Set once in the constructor. It also decides whether each TabItemView gets an icon.
     */
    private boolean tabBarAtBottom = true;

    private TabBarConfig config;

    private LinearLayout tabsLayout;

    private String basePath;

    /**
     * Width used for the current tab sizing. updateTabWidths compares against it to skip relayout
     * when the display width is unchanged.
     */
    private int screenWidth = 0;

    private OnTabClickListener listener;

    /**
     * pagePath comes from the tapped TabItem, index is its position in the row, and text is
     * whatever the tab currently displays.
     */
    public interface OnTabClickListener {
        void onTabClick(String pagePath, int index, String text);
    }

    /**
     * the tab item entity.
     */
    public final static class TabItem {
        /**
         * the item text.
         */
        private String text;
        /**
         * the item text color.
         */
        private String textColor;
        /**
         * the item icon path.
         */
        private String iconPath;
        /**
         * the item icon path when selected.
         */
        private String selectedIconPath;
        /**
         * the item text color when selected.
         */
        private String selectedColor;
        /**
         * pagePath the relative page path.
         */
        private String pagePath;

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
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

        public void setText(String text) {
            this.text = text;
        }

        /**
         * The TabBarView constructor calls this with the bar-wide color, overwriting any earlier
         * per-item value.
         */
        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setIconPath(String iconPath) {
            this.iconPath = iconPath;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setSelectedIconPath(String selectedIconPath) {
            this.selectedIconPath = selectedIconPath;
        }
    }

    /**
     * tab bar configs.
     */
    public final static class TabBarConfig {
        /**
         * the tab bar color.
         */
        private String color;
        /**
         * the tab bar background color.
         */
        private String backgroundColor;
        /**
         * the tab bar item color when selected.
         */
        private String selectedColor;
        /**
         * the tab bar border style, white or black.
         */
        private String borderStyle = "black";
        /**
         * the tab bar position.
         */
        private String position = "bottom";
        /**
         * custom 为 true 表示自定义tabbar
         */
        private boolean custom = false;
        /**
         * the tab bar item list.
         */
        private List<TabItem> list = new ArrayList<>();

        public boolean isCustom() {
            return custom;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * Only the exact value white selects the white border colour. Any other string, including
         * the default black, gives the black one.
         */
        public String getBorderStyle() {
            return borderStyle;
        }

        public String getColor() {
            return color;
        }

        /**
         * The TabBarView constructor writes colours into the items of this list, so the config's
         * items change once a view is built from it.
         */
        public List<TabItem> getList() {
            return list;
        }

        public String getPosition() {
            return position;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBorderStyle(String borderStyle) {
            this.borderStyle = borderStyle;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setCustom(boolean custom) {
            this.custom = custom;
        }

        public void setList(List<TabItem> list) {
            this.list = list;
        }
    }

    /**
     * One tab cell: a centred vertical column with an optional square icon above a text line. Its
     * text, colour and icon stay unset until setSelected is first called.
     */
    public static final class TabItemView extends LinearLayout {
        private ImageView iconView;

        private TextView textView;

        private int index;

        private String pagePath;

        private TabItem item;

        private boolean showIcon;

        public TabItemView(Context context, int index, String basePath, TabItem item, boolean showIcon) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            this.index = index;
            // This pagePath field holds the base directory, not a page path. setSelected joins it
            // with icon paths, while getPagePath returns the item's page path instead.
            this.pagePath = basePath;
            this.item = item;
            this.showIcon = showIcon;
            int size = getResources().getDimensionPixelSize(R.dimen.webapp_tabbar_icon_size);
            // Without an icon, iconView stays null. The badge methods then fall back to the text
            // view, and half the icon size pads the top and the bottom of the text-only cell.
            if (showIcon) {
                iconView = new ImageView(context);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                addView(iconView, new LinearLayout.LayoutParams(size, size));
            }
            textView = new TextView(context);
            int textSize = getResources().getDimensionPixelSize(R.dimen.webapp_tabbar_text_size_small);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (!showIcon) {
                setPadding(0, size / 2, 0, size / 2);
            }
            addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

        /**
         * A click before any setSelected call reports an empty string, because the text is only
         * filled there.
         */
        public String getText() {
            CharSequence charSequence = textView.getText();
            if (charSequence != null){
                return  charSequence.toString();
            } else {
                return  "";
            }
        }

        public TextView getTextView() {
            return textView;
        }

        public void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        /**
         * Repaints the tab for the given state by picking the selected or normal colour and icon.
         * It reapplies the item text and hides the text view when that text is empty. The icon is
         * only loaded when the cell has an icon view and the chosen path is not empty.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            String tabTextColor = selected ? item.selectedColor : item.textColor;
            String tabIconPath = selected ? item.selectedIconPath : item.iconPath;
            textView.setTextColor(WXResourceUtils.getColor(tabTextColor));
            textView.setText(item.text);
            if (TextUtils.isEmpty(item.text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(tabIconPath) && showIcon) {
                // A separator is added only when the icon path lacks a leading slash. For example,
                // base /data/app with img/home.png gives /data/app/img/home.png, and with
                // /img/home.png gives /data/app/img/home.png.
                String separator =  tabIconPath.startsWith("/") ? "" : File.separator;
                String filePath = pagePath + separator + tabIconPath;
                // An IOException from resolving the path, or running out of memory while decoding,
                // is logged and leaves the icon's previous image in place.
                try {
                    File file = new File(filePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
                    iconView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    FastAppLog.error(TAG, "decode bitmap failed.");
                } catch (OutOfMemoryError e) {
                    FastAppLog.error(TAG, "decodeFile OutOfMemoryError");
                }
            }
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * All child views are built here from data. getData returns this config, but setData only
     * replaces the field and does not rebuild the tabs.
     */
    public TabBarView(Context context, String basePath, OnTabClickListener onTabClickListener, TabBarConfig data) {
        super(context);
        this.listener = onTabClickListener;
        this.config = data;
        this.basePath = basePath;
        // Any position other than top, including a null one, keeps the bar at the bottom.
        if (TAB_BAR_POSITION_TOP.equals(data.getPosition())) {
            tabBarAtBottom = false;
        }
        setOrientation(LinearLayout.VERTICAL);
        String backgroundColor = data.getBackgroundColor();
        // With no background colour set, the view keeps its default background.
        if (!TextUtils.isEmpty(backgroundColor)) {
            setBackgroundColor(WXResourceUtils.getColor(backgroundColor));
        }
        // The single border view is added either before the tab row or after it, depending on the
        // position.
        View bottomBorder = new View(context);
        String borderColor = "white".equals(data.getBorderStyle())? TAB_BOTTOM_BORDER_COLOR_WHITE:TAB_BOTTOM_BORDER_COLOR_BLACK;
        bottomBorder.setBackgroundColor(WXResourceUtils.getColor(borderColor));
        if (tabBarAtBottom) {
            addView(bottomBorder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        List<TabItem> list = data.getList();
        if (list != null) {
            int count = list.size();
            tabsLayout = new LinearLayout(context);
            tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each tab gets the integer share of the display width. For example, 1080 pixels and 4
            // tabs give 270 each, while 1080 and 7 tabs give 154 each, leaving 2 pixels unused.
            screenWidth =  getResources().getDisplayMetrics().widthPixels;
            int width = screenWidth / count;
            addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < count; i++) {
                TabItem item = list.get(i);
                // Bar-wide colours are copied into every item before its view is built, because
                // setSelected reads them from the item.
                item.setTextColor(data.getColor());
                item.setSelectedColor(data.getSelectedColor());
                // tabBarAtBottom is passed as showIcon, so a top bar shows text only.
                TabItemView tabItemView = new TabItemView(context, i, basePath, item, tabBarAtBottom);
                tabItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so the values come from the
                        // tapped view itself.
                        if (v instanceof TabItemView) {
                            TabItemView tabItemView = (TabItemView) v;
                            String path = tabItemView.getPagePath();
                            String text = tabItemView.getText();
                            int index = tabItemView.getIndex();
                            if (listener != null) {
                                listener.onTabClick(path, index, text);
                            }
                        }
                    }
                });
                tabsLayout.addView(tabItemView,  new LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }
        if (!tabBarAtBottom) {
            addView(bottomBorder,  new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Selects each tab whose TabItem page path equals path (null matches null) and deselects all
     * others. An unmatched path leaves no tab selected. It relies on tabsLayout, which the
     * constructor creates only when the config list is not null.
     */
    public void selectTab(String path) {
        int count = tabsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (tabsLayout.getChildAt(i) instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) tabsLayout.getChildAt(i);
                if (TextUtils.equals(path, tabItemView.getPagePath())) {
                    tabItemView.setSelected(true);
                } else {
                    tabItemView.setSelected(false);
                }
            }
        }
    }

    /**
     * refresh all tabs width evenly based on all tab bar items count and screen width.
     */
    public void updateTabWidths() {
        // Returns early when the display width equals the stored value. Otherwise each child's
        // layout params are replaced with the new equal share, for example 2340 pixels and 4 tabs
        // give 585 each.
        int newScreenWidth = getResources().getDisplayMetrics().widthPixels;
        if (newScreenWidth == screenWidth) {
            return;
        }
        screenWidth = newScreenWidth;
        int count = tabsLayout.getChildCount();
        int width = newScreenWidth / count;
        if (tabsLayout != null) {
            for (int i = 0; i < count; i++) {
                View child = tabsLayout.getChildAt(i);
                tabsLayout.updateViewLayout(child, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public TabBarConfig getData() {
        return config;
    }

    public LinearLayout getTabsView() {
        return tabsLayout;
    }

    public void setData(TabBarConfig data) {
        this.config = data;
    }

    public boolean isTabBarAtBottom() {
        return tabBarAtBottom;
    }

    /**
     * Returns null when the child at index is not a TabItemView. An index outside the row also
     * gives null, since getChildAt returns null there.
     */
    public TabItemView getTabItemView(int index) {
        return tabsLayout.getChildAt(index) instanceof TabItemView ? (TabItemView) tabsLayout.getChildAt(index) : null;
    }

    /**
     * The badge targets the icon, or the text when the tab has no icon. An existing badge is
     * looked for only when the target's parent is a FrameLayout. An existing dot badge ends the
     * call, while a text badge is removed and replaced by a new dot. Both paths return true.
     */
    public boolean showRedDot(Context context, TabItemView itemView) {
        View view = null;
        view = itemView.getIconView();
        if (view == null) {
            view = itemView.getTextView();
        }
        BadgeTextView badgeView = null;
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view.getParent();
            badgeView = findBadgeView(parent);
            if (badgeView != null) {
                if (badgeView.isDotMode()) {
                    return true;
                } else {
                    parent.removeView(badgeView);
                }
            }
        }

        badgeView = new BadgeTextView(context);
        badgeView.setTargetView(view);
        badgeView.setRedViewGravity(Gravity.END);
        badgeView.setBadgeView(8);
        return true;
    }

    /**
     * Any existing badge beside the target is removed first. A null or empty badge then returns
     * without adding one, so passing an empty string clears the badge.
     */
    public boolean showBadge(Context context, TabItemView itemView, String badge) {
        View view = null;
        view = itemView.getIconView();
        if (view == null) {
            view = itemView.getTextView();
        }
        BadgeTextView badgeView = null;
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view.getParent();
            badgeView = findBadgeView(parent);
            if (badgeView != null) {
                parent.removeView(badgeView);
            }
        }
        if (TextUtils.isEmpty(badge)) {
            return true;
        }
        badgeView = new BadgeTextView(context);
        badgeView.setTargetView(view);
        badgeView.setBadgeText(badge);
//        布局
        badgeView.setRedViewGravity(Gravity.END);
        badgeView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin is minus three fifths of the measured width, truncated toward zero. A
        // 40 pixel badge gets -24, and a 42 pixel badge gets -25.
        int marginOffset = - badgeView.getMeasuredWidth() * 3 / 5;
        badgeView.setBadgeRightMargin(marginOffset);
        // Child clipping is turned off on the tab view so drawing that extends past a child's
        // bounds, such as the offset badge, is not cut off.
        itemView.setClipChildren(false);
        return true;
    }

    /**
     * Does nothing when the target's parent is not a FrameLayout or holds no badge. Otherwise only
     * the first badge found is removed.
     */
    public void hideBadge(TabItemView itemView) {
        View view = null;
        view = itemView.getIconView();
        if (view == null) {
            view = itemView.getTextView();
        }
        BadgeTextView badgeView = null;
        if (view.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) view.getParent();
            badgeView = findBadgeView(parent);
            if (badgeView != null) {
                parent.removeView(badgeView);
            }
        }
    }

    /**
     * Returns the first BadgeTextView among the direct children. It returns null for a null parent
     * or when none is present, and later badges in the same parent are never found.
     */
    private BadgeTextView findBadgeView(FrameLayout parent) {
        if (parent == null) {
            return null;
        }
        int childCount = parent.getChildCount();
        BadgeTextView badgeView = null;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof BadgeTextView) {
                FastAppLog.debug(TAG, "has BadgeView, index = " + i);
                badgeView = (BadgeTextView) child;
                return badgeView;
            }
        }
        return badgeView;
    }
}
