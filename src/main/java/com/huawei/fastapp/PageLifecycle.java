package com.huawei.fastapp;

/**
 * page life cycle.
 */
public interface PageLifecycle {
    /**
     * on resume
     */
    void onResume();

    /**
     * on pause
     */
    void onPause();

    /**
     * on destroy
     */
    void onDestroy();
}
