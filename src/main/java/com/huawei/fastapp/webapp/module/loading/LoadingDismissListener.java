package com.huawei.fastapp.webapp.module.loading;

/**
 * listener to dismiss the loading dialog
 *
 */
public interface LoadingDismissListener {
    /**
     * called when the loading dialog should be dismissed
     */
    void onDismiss();
}
