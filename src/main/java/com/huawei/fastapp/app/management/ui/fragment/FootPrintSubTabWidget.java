/*
 * Draws a row of toggle buttons, one per SubTab, and tracks which tab is selected. The constructor
 * inflates a layout into this view and keeps its inner container; if no inflater is available, the
 * container stays null and every method that needs it returns early. Each button carries its
 * SubTab as its view tag, and each SubTab stores its button's index in the container, so clicks,
 * index lookups and title updates can move between the two. select and button clicks go through
 * selectTab, which updates the button states and notifies the tab's listener, while
 * setSubTabSelected updates the states without notifying anyone.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * 二级tab
 */
public class FootPrintSubTabWidget extends LinearLayout {
    private static final String TAG = "FootPrintSubTabWidget";

    private LinearLayout tabContainer;

    private SubTab selectedTab;

    private ToggleClickListener clickListener;

    /**
     * Pixel size read from a dimension resource, or -1 when resources are missing; addTab applies
     * margins only when this is positive.
     */
    private int tabMargin;

    public FootPrintSubTabWidget(Context context) {
        this(context, null);
    }

    public FootPrintSubTabWidget(Context context, AttributeSet attrs) {
        // Uses the theme's sub tab bar style attribute as the default style.
        this(context, attrs, R.attr.hwSubTabBarStyle);
    }

    public FootPrintSubTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getSystemService returns Object, so the type is checked before casting.
        Object systemService = getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater inflater = null;
        if (systemService instanceof LayoutInflater) {
            inflater = (LayoutInflater) systemService;
        }
        if (inflater == null) {
            return;
        }
        // attachToRoot is true, so the returned root is this widget and the container is looked up
        // inside it.
        View providerRoot = inflater.inflate(R.layout.layout_footprint_subtab, this, true);
        tabContainer = providerRoot.findViewById(R.id.footprint_subcontainer);
        tabMargin = getPixelOffset(R.dimen.footprint_subtab_margin);
    }

    /**
     * 获取尺寸
     *
     * @param resId 资源id
     * @return 结果大小
     */
    private int getPixelOffset(int resId) {
        if (getResources() == null) {
            return -1;
        } else {
            return getResources().getDimensionPixelOffset(resId);
        }
    }

    /**
     * Selects the button whose position equals index and clears all the others, so -1 or any
     * out-of-range index clears every button. The loop stops at the first child that is not a
     * ToggleButton, and the children after it are left unchanged.
     */
    private void setSubTabSelectedInner(int index) {
        if (tabContainer == null) {
            return;
        }
        for (int i = 0, size = tabContainer.getChildCount(); i < size; i++) {
            View view = tabContainer.getChildAt(i);
            if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                toggleButton.setSelected(index == i);
            } else {
                return;
            }
        }
    }

    /**
     * 创建二级tab对象，需要使用add函数将新建对象添加到WIDGET上
     *
     * @param tabName 二级tab名字
     * @return 二级tab对象
     */
    public SubTab createTab(CharSequence tabName) {
        return new SubTab(tabName);
    }

    /**
     * 按index刷新某个二级tab按钮的显示
     *
     * @param index 二级tab对象在容器中的index
     */
    public void performTabClick(int index) {
        // This only refreshes the button's text and visibility from its SubTab tag; it neither
        // selects the tab nor calls a listener.
        if (tabContainer == null) {
            return;
        }
        View view = tabContainer.getChildAt(index);
        if (!(view instanceof ToggleButton)) {
            return;
        }
        ToggleButton tabButton = (ToggleButton) view;
        bindButton(tabButton.getTag(), tabButton);
    }

    /**
     * 选中某个二级tab
     *
     * @param index tab对象index
     */
    public void setSubTabSelected(int index) {
        // getTabAt returns null when no button exists at index, so selectedTab can become null
        // while the inner call clears every button.
        selectedTab = getTabAt(index);
        setSubTabSelectedInner(index);
    }

    /**
     * 添加二级tab
     *
     * @param tab tab对象
     * @param setSelected 是否选中
     */
    public void addTab(SubTab tab, boolean setSelected) {
        // Without a container, no button is added and the tab's index stays -1.
        if (tabContainer == null) {
            return;
        }
        ToggleButton tabButton = createToggleButton(tab);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Margins go on the left, top and bottom only, so adjacent buttons are separated by a
        // single margin.
        if (tabMargin > 0) {
            params.setMargins(tabMargin, tabMargin, 0, tabMargin);
        }
        tabButton.setLayoutParams(params);
        tabContainer.addView(tabButton);
        // The index is the button's position in the container; for example, the third button added
        // gets 2. selectTab and setTitle later rely on this index.
        tab.setIndex(tabContainer.getChildCount() - 1);
        // Selection comes after setIndex, because selectTab passes the stored index to the
        // button-state update.
        if (setSelected) {
            tab.select();
        }
    }

    /**
     * 使某个Tab处于选中状态
     *
     * @param tab 二级tab对象
     */
    public void selectTab(SubTab tab) {
        // Selecting the current tab again does nothing, so the listener fires only when the
        // selection changes.
        if (this.selectedTab == tab) {
            return;
        }
        // A null tab maps to -1, which clears every button.
        setSubTabSelectedInner(tab == null ? -1 : tab.getIndex());
        this.selectedTab = tab;

        // The listener runs after selectedTab is updated, so it sees the new selection.
        if (this.selectedTab != null && this.selectedTab.getListener() != null) {
            this.selectedTab.getListener().onTabSelected(this.selectedTab);
        }
    }

    /**
     * 根据index获取二级tab对象
     *
     * @param index tab对象index
     * @return 二级tab对象，不存在时为null
     */
    public SubTab getTabAt(int index) {
        if (tabContainer == null) {
            return null;
        }

        // getChildAt returns null for an index outside the children, which is handled below.
        View view = tabContainer.getChildAt(index);
        if (view == null) {
            return null;
        }
        Object tag = view.getTag();
        return tag instanceof SubTab ? (SubTab) tag : null;
    }

    private ToggleButton createToggleButton(SubTab tab) {
        // Inflated without a parent; addTab supplies the layout params afterwards.
        View item = View.inflate(getContext(), R.layout.view_footprint_toggle, null);
        ToggleButton button = IntentUtils.castView(item, ToggleButton.class, false);
        // The tag links the button back to its SubTab for clicks, getTabAt and performTabClick.
        button.setTag(tab);

        bindButton(tab, button);

        button.setFocusable(true);
        // One click listener is created on the first button and shared by all later buttons.
        if (this.clickListener == null) {
            this.clickListener = new ToggleClickListener();
        }
        button.setBackgroundResource(R.drawable.footprint_sub_background);
        button.setOnClickListener(this.clickListener);
        return button;
    }

    private void bindButton(Object tag, ToggleButton button) {
        if (tag == null || !(tag instanceof SubTab)) {
            return;
        }
        SubTab tab = (SubTab) tag;
        CharSequence tabName = tab.getTitle();
        // A null or empty title hides the button with GONE so that it takes no space. A non-empty
        // title is used for both toggle states, so the text does not change when the button
        // toggles.
        if (!TextUtils.isEmpty(tabName)) {
            button.setTextOff(tabName);
            button.setTextOn(tabName);
            button.setText(tabName);
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
            button.setTextOff(null);
            button.setTextOn(null);
            button.setText(tabName);
        }
    }

    /**
     * tab点击事件监听器
     */
    public interface TabSelectedListener {
        /**
         * 点击事件回调，点击某个tab将产生回调
         *
         * @param tab 点击产生的Tab对象
         */
        void onTabSelected(SubTab tab);
    }

    /**
     * A tap goes through SubTab.select, so it behaves the same as selecting in code and notifies
     * the listener unless the tab is already selected.
     */
    private static class ToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view instanceof ToggleButton) {
                Object tag = view.getTag();
                if (tag instanceof SubTab) {
                    SubTab tab = (SubTab) tag;
                    tab.select();
                }
            }
        }
    }

    /**
     * 二级Tab对象。获取对象请使用函数createTab
     */
    public class SubTab {
        /**
         * -1 marks a tab not yet added to a widget, so setTitle skips the refresh. The class is
         * non-static so that select and setTitle can reach the widget that created the tab.
         */
        private static final int NO_INDEX = -1;

        private CharSequence title;

        /**
         * Left to the owner; FootPrintSubTabPagerAdapter stores its PageHolder here.
         */
        private Object tag;

        private int index;

        private TabSelectedListener listener;

        /**
         * 选中二级Tab
         */
        public void select() {
            FootPrintSubTabWidget.this.selectTab(this);
        }

        /**
         * 获取监听器
         *
         * @return 监听器对象
         */
        public TabSelectedListener getListener() {
            return listener;
        }

        /**
         * 设置监听器
         *
         * @param listener 监听器
         */
        public void setListener(TabSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * 获取tab的index
         *
         * @return tab对象的index
         */
        public int getIndex() {
            return index;
        }

        /**
         * 设置tab的Index
         *
         * @param index 新的index
         */
        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * 获取tag
         *
         * @return 给二级tab设置的tag
         */
        public Object getTag() {
            return tag;
        }

        /**
         * 设置tag
         *
         * @param tag 将给二级tab设置的tag
         */
        public void setTag(Object tag) {
            this.tag = tag;
        }

        /**
         * 获取title
         *
         * @return title
         */
        public CharSequence getTitle() {
            return title;
        }

        /**
         * 设置title，已添加的tab会刷新显示
         *
         * @param title title
         */
        public void setTitle(CharSequence title) {
            this.title = title;
            // Only a tab already added has a button to refresh.
            if (index >= 0) {
                performTabClick(index);
            }
        }

        /**
         * 构造二级tab
         *
         * @param tabName 二级tab名字
         */
        public SubTab(CharSequence tabName) {
            // Starts unattached; addTab assigns the real index.
            this.title = tabName;
            this.index = NO_INDEX;
        }
    }
}
