/*
 * Static entry points to show, hide, dismiss and reset a dialog for a context; every method body
 * here is empty, so calls have no effect.
 */
package com.huawei.fastapp.app.dialog;

import android.content.Context;

import com.huawei.fastapp.app.bean.FastAppInfo;

public class DialogHelper {

    public static void showDialog() {
    }

    public static void showDialogWithContext(Context context) {
    }

    public static void showDialogWithText(Context context, String title, String app, String buttonText) {
    }

    public static void showDialogWithFlag(Context context, boolean downFailed) {
    }

    /**
     * The callback is never invoked here, so callers cannot rely on receiving a result.
     */
    public static void showDialogWithCallback(FastAppInfo appInfo, Context context, DialogCallbacks.ActionCallback callback) {
    }

    public static void hideDialog(Context context) {
    }

    public static void dismissDialog(Context context) {
    }

    public static void resetDialog(Context context) {
    }

}
