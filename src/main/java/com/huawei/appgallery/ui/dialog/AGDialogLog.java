/*
 * A single shared logger for dialog code, built with tag "AGDialog" and level argument 1.
 */
package com.huawei.appgallery.ui.dialog;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Log for AGDialog
 *
 */
public class AGDialogLog extends LogAdaptor {
    public static final AGDialogLog LOG = new AGDialogLog();

    private AGDialogLog() {
        super("AGDialog", 1);
    }
}
