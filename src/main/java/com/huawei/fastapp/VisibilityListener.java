package com.huawei.fastapp;

/**
 * Visibility change listening information
 */
public interface VisibilityListener {
    /**
     * Visibility listener method
     */
    void onShow();

    /**
     * Invisibility listener method
     */
    void onHide();
}
