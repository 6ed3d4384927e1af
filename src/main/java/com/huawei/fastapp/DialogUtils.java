/*
 * Shows confirm dialogs and opens the protocol screen. showDialog builds a two-button dialog whose
 * buttons dismiss it and then call the matching callback method. It keeps the last created dialog
 * in a static field so that dismissDialog can close it later. showBootDialog and
 * showFullModeDialog take their texts from resources and delegate to showDialog.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.protocol.ProtocolActivity;
import com.huawei.fastapp.utils.FastLogUtils;

public class DialogUtils {

    private static final String TAG = "CommonDialogUtils";

    /**
     * Most recent dialog made by showDialog. A new call overwrites it without dismissing the old
     * one, and button clicks dismiss the dialog but leave this reference set until dismissDialog
     * runs.
     */
    private static AlertDialog currentDialog;

    /**
     * 打开协议Activity
     *
     * @param cxt 上下文
     * @param proIntent 原意图
     * @param isThirdInvoke 是否第三方调用
     */
    public static void openProtocolActivity(Activity cxt, Intent proIntent, boolean isThirdInvoke) {
        // Mutates the caller's intent: its target becomes ProtocolActivity, and the two boolean
        // extras are added to whatever extras it already carries.
        proIntent.setClass(cxt, ProtocolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_third_invoke", isThirdInvoke);
        bundle.putBoolean("key_from_trial_mode_dialog", true);
        proIntent.putExtras(bundle);
        cxt.startActivity(proIntent);
    }

    /**
     * 关闭当前对话框
     */
    public static void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static void showDialog(final Context context, final String title, final String message,
        final String cancelBtnTxt, final String oKBtnTxt,
        boolean cancelable, final DialogClickCallback callback) {
        // Both checks return before any dialog is built, so a null context or callback shows
        // nothing and only logs an error.
        if (context == null) {
            FastLogUtils.e(TAG, "context is null,can not create dialog");
            return;
        }
        if (callback == null) {
            FastLogUtils.e(TAG, "ClickDialogButtonCallBack is null ");
            return;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createPositiveDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(cancelBtnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                callback.onNegativeClick();
            }
        });
        builder.setPositiveButton(oKBtnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                callback.onPositiveClick();
            }
        });
        currentDialog = builder.create();
        // Controls whether the dialog can be cancelled, for example with the back key; a cancel
        // closes it without calling either callback.
        currentDialog.setCancelable(cancelable);
        currentDialog.show();
    }

    public interface DialogClickCallback {
        /**
         * 点击对话框确认按钮回调函数
         */
        void onPositiveClick();

        /**
         * 点击对话框取消按钮回调函数
         */
        void onNegativeClick();
    }

    /**
     * 打开应用时，未处于完整模式则显示开启完整模式对话框
     *
     * @param context 上下文
     * @param callback 按钮点击回调
     */
    public static void showBootDialog(final Context context, final DialogClickCallback callback) {
        // Skips the dialog entirely when the app already runs in full mode. Otherwise it shows an
        // untitled, non-cancelable dialog, so the user must pick a button.
        if (RunModeManager.getInstance().isFullMode(context)) {
            return;
        }
        String message = context.getString(R.string.full_mode_boot_dialog_message);
        String cancelBtnTxt = context.getString(R.string.dialog_cancel);
        String oKTxt = context.getString(R.string.full_mode_boot_dialog_open);
        showDialog(context, null, message, cancelBtnTxt, oKTxt, false, callback);
    }

    /**
     * 显示开启完整模式对话框
     *
     * @param context 上下文
     * @param callback 按钮点击回调
     */
    public static void showFullModeDialog(final Context context, final DialogClickCallback callback) {
        // Unlike the boot dialog, this one has a title and is cancelable, and its negative button
        // is labelled with the open-rpk string rather than a plain cancel.
        String title = context.getString(R.string.full_mode_dialog_title);
        String message = context.getString(R.string.full_mode_dialog_message);
        String cancelBtnTxt = context.getString(R.string.full_mode_dialog_open_rpk);
        String oKBtnTxt = context.getString(R.string.full_mode_boot_dialog_open);
        showDialog(context, title, message, cancelBtnTxt, oKBtnTxt, true, callback);
    }

}
