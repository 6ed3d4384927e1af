/*
 * Declares what a page needs for its status views: loading, empty, error and tip views, lookup of
 * child and typed views, and the retry or click listeners for the network, location, Wi-Fi and
 * empty views.
 */
package com.huawei.fastapp.app.ui;

import android.view.View;

public interface StatusViewProvider {
    public View getLoadingView();

    public View getEmptyView();

    public View getErrorView();

    public View getTipView(String message);

    public View findChildView(int flag);

    public void setTipText(int flag, String message);

    public View createTipView(int flag, String message);

    public <T extends View> T findViewByIdTyped(int viewId);

    void setNetWorkNetWorkRetryListener(com.huawei.fastapp.app.ui.NoNetWorkView.NetWorkRetryListener listener);

    void setOnEmptySetListener(EmptyView.EmptyClickListener listener);

    void setOnLocationRetryListener(NoLocationView.LocationRetryListener listener);

    void setOnWifiRetryListener(NoWifiView.WifiRetryListener listener);
}
