/*
 * Integer codes for whether a dialog is idle (0) or shown (1).
 */
package com.huawei.fastapp.app.dialog;

public interface DialogConstants {

    int STATUS_IDLE = 0;
    int STATUS_SHOWN = 1;

}
