package com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity;

import android.app.AlertDialog;

/**
 * Listeners of a dialog shown through DialogActivity.Builder.
 */
public interface DialogListener {
    /**
     * A button of the dialog was clicked; which is DialogInterface.BUTTON_POSITIVE, _NEGATIVE or
     * _NEUTRAL.
     */
    interface OnClickListener {
        void onClick(AlertDialog dialog, DialogActivity.Builder builder, int which);
    }
}
