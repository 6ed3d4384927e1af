/*
 * Callback interface handed by nodes to their cards for refresh and reset events.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.listener;

public interface IRefreshListener {

    void onRefreshCards();

    void onRefreshNoExposure();

    void onReset();
}
