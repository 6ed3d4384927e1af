/*
 * A callback for reacting when a pull-up list view scrolls.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.exposure;

public interface PullUpListViewScrollListener {
    /**
     * 上拉ListView滑动监听接口
     */
    void onPullUpListViewScrolled();
}
