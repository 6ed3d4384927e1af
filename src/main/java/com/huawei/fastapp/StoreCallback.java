/*
 * Host hooks for starting a store request for a package and for reporting the first visible list
 * item on scroll.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

public interface StoreCallback {
    void startCallStore(String packageName, BaseRequestBean bean);

    void onNotifyScroll(int firstVisibleItem);
}
