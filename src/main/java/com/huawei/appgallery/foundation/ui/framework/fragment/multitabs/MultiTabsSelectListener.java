package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs;

public interface MultiTabsSelectListener {

    void onTabSelect(int index);

    /**
     * triggered on tab deselection
     * @param index
     */
    void onTabUnSelect(int index);
    /**
     * triggered on re-tab selection
     * @param index
     */
    void onTabReSelect(int index);
}
