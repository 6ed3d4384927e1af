/*
 * Callback for a page to report that its scrolling reached the bottom or the top.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

public interface IPageScrollListener {
    void onReachBottom();

    void onReachTop();
}
