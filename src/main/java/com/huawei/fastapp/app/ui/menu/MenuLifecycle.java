package com.huawei.fastapp.app.ui.menu;

/**
 * menuView lifecycle interface.
 *
 */
public interface MenuLifecycle {
    /**
     * activity onResume.
     */
    void onResume();

    /**
     * activity onPause.
     */
    void onPause();

    /**
     * activity onDestroy.
     */
    void onDestroy();
}
