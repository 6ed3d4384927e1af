package com.huawei.fastapp.app.callback;

/**
 * Life cycle callback for fragment and activity
 */

public interface LifecycleCallback {
    /**
     * Starts loading. setLoading reports whether a load is in progress.
     */
    void load();

    void setLoading(boolean isLoading);

    void onDestroy();

    void onPause();

    void onResume();

    void onStop();
}
