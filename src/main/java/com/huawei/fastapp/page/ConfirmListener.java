package com.huawei.fastapp.page;

/**
 * This defines confirmation action for confirm bar.
 */
public interface ConfirmListener {
    /**
     * This is triggered when confirm button is clicked
     */
    void onConfirm();
}
