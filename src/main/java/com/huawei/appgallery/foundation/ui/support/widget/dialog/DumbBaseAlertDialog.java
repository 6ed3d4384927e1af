/*
 * A BaseAlertDialog whose show logs an error and displays nothing; its constructor passes all
 * arguments straight to the parent.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import android.content.Context;

import com.huawei.appmarket.sdk.log.HiAppLogger;

/**
 * 不显示任何内容的BaseAlertDialog，show()只记录日志
 **/
class DumbBaseAlertDialog extends BaseAlertDialog {
    public DumbBaseAlertDialog(Context context, String tag, CharSequence content) {
        super(context, tag, content);
    }

    @Override
    public void show() {
        HiAppLogger.error("DumbBaseAlertDialog", "nothing to do");
    }
}
