package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

/**
 * Each next/previous move or title query pairs with a boundary check: onLastTab for next and
 * onFirstTab for previous.
 */
public interface ISelectTabListener {

    /**
     * 调用此方法使页面向下一个Tab切换
     */
    void onSelectNextTab();

    /**
     * 调用此方法使页面向上一个Tab切换
     */
    void onSelectPreviousTab();

    /**
     * 判断是否在最后一个Tab
     * @return 是否在最后一个Tab
     */
    boolean onLastTab();

    /**
     * 判断是否在第一个Tab
     * @return 是否在第一个Tab
     */
    boolean onFirstTab();

    /**
     * 获取下一个tab标题
     * @return Tab标题
     */
    String onNextTabName();

    /**
     * 获取上一个tab标题
     * @return Tab标题
     */
    String onPreviousTabName();
}
