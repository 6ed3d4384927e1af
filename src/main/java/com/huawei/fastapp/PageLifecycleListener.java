package com.huawei.fastapp;

import android.os.Bundle;

/**
 * Base lifecycle listener.
 */
public interface PageLifecycleListener {
    /**
     * onPageCreated
     *
     * @param controller AgreementView
     * @param savedInstanceState Bundle
     */
    void onPageCreated(AgreementView controller, Bundle savedInstanceState);

    /**
     * onPageSaved
     *
     * @param controller AgreementView
     * @param outState Bundle
     */
    void onPageSaved(AgreementView controller, Bundle outState);

    /**
     * onPageVisibilityChanged
     *
     * @param controller AgreementView
     * @param visible boolean
     */
    void onPageVisibilityChanged(AgreementView controller, boolean visible);

    /**
     * onPageDestroyed
     *
     * @param controller AgreementView
     */
    void onPageDestroyed(AgreementView controller);

    /**
     * handleBackPress
     *
     * @param isTransparent boolean
     * @return boolean
     */
    boolean handleBackPress(boolean isTransparent);
}
