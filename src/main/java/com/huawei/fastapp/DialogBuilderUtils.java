package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog builder helper under the name WebViewWrapper calls it by: joined to AlertDialogUtils.
 */
public class DialogBuilderUtils {
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return AlertDialogUtils.createAlertDialogBuilder(context);
    }

}
