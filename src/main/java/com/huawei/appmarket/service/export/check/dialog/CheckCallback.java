/*
 * Two-step callback: one call to show something, one when it is dismissed.
 */
package com.huawei.appmarket.service.export.check.dialog;

public interface CheckCallback{
    void show();
    void onDismiss();
}
