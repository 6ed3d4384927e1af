package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs;

/**
 * Turns the user's ability to swipe between pages on or off.
 */
public interface IViewPager2UserInput {

    /**
     * viewpager滑动开关
     * @param enable 是否打开开关
     */
    void setUserInputEnabled(boolean enable);
}
