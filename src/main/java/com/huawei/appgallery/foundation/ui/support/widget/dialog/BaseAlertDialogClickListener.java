package com.huawei.appgallery.foundation.ui.support.widget.dialog;

/**
 * Clicks on the buttons of a store alert dialog.
 */
public interface BaseAlertDialogClickListener {
    void performConfirm();

    void performCancel();

    default void performNeutral() {
    }
}
