package com.huawei.fastapp;

/**
 * Lifecycle of the page (fragment) an exposure tracker runs in: the page forwards its events to
 * these hooks, and the tracker reports the exposures it collected through reportExposure.
 */
public abstract class BaseFragment {
    public void onConfigurationChanged() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onUserVisibleHint(boolean isVisibleToUser) {
    }

    /**
     * Reports the finished exposures; force reports them even when few were collected.
     */
    public abstract void reportExposure(boolean force);
}
