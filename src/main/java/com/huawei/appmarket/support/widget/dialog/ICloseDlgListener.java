package com.huawei.appmarket.support.widget.dialog;

/**
 * Told when a dialog is closed without a button (back key, outside touch, cancel).
 */
public interface ICloseDlgListener {
    void onCloseDlg();
}
