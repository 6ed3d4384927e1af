/*
 * Declares two no-argument callbacks, onHide and onShow, that return nothing.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

public interface IFootViewListener {

    void onHide();

    void onShow();
}
