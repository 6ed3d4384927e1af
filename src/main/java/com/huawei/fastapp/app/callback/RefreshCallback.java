package com.huawei.fastapp.app.callback;

/**
 * Listener for refresh listener
 */
public interface RefreshCallback {

    /**
     * refresh
     */
    void refresh();

    /**
     * onContentChanged
     */
    void onContentChanged();
}
