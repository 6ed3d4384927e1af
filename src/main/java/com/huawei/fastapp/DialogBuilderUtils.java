package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;

public class DialogBuilderUtils {
    public static AlertDialog.Builder createAlertDialogBuilder(Context arg0) {
        return null;
    }

}
