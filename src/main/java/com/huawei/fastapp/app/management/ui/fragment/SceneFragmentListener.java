package com.huawei.fastapp.app.management.ui.fragment;

/**
 * A fragment of the discover / mine tabs that reacts to the tab bar: a second tap on its tab
 * (onTabAction) and a request to scroll back to the top.
 */
public interface SceneFragmentListener {
    default void scrollToTop() {
    }

    default void onTabAction() {
    }
}
