/*
 * Declares four boolean queries about top position and about whether a loading view is visible.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface INestedScrollListener {
    boolean isChildOnTop();

    boolean isTabOnTop();

    boolean isLoadingViewVisible();

    boolean isChildLoadingViewVisible();
}
