package com.huawei.fastapp.webapp.module.loading;

/**
 * Loading Cancel the listener and implement the cancel method
 */
public interface LoadingCancelListener {
    /**
     * Called to dismiss the loading dialog when loading is cancelled from outside the module.
     */
    void onCancel();
}
