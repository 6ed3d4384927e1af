package com.huawei.fastapp.app.callback;

/**
 * Lifecycle of the page (fragment or activity) a component such as an exposure tracker belongs
 * to: the page forwards its events to these hooks; subclasses override the ones they need.
 */
public abstract class ComponentBase {
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onConfigurationChanged() {
    }
}
