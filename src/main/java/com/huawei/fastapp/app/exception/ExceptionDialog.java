/*
 * Builds and shows a page-error dialog, but only when WXEnvironment.isApkLoader() is true;
 * otherwise it returns null without showing anything. The message names the page when the instance
 * is a FastSdkInstance. Tapping the underlined detail line opens ExceptionActivity with the full
 * detail. The positive button dismisses the dialog and finishes the host Activity, while the
 * negative one only dismisses. Outside an Activity, the dialog window becomes a system overlay so
 * it can still appear.
 */
package com.huawei.fastapp.app.exception;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;

/**
 * the exception dialog
 *
 */
public class ExceptionDialog {
    public static AlertDialog showExceptionDialog(final WXSDKInstance instance, final String detail) {
        if (!WXEnvironment.isApkLoader()) {
            return null;
        }

        // Other instance types leave the title empty in the formatted message.
        String title = "";
        final Context context = instance.getContext();
        if (instance instanceof FastSdkInstance){
            title = ((FastSdkInstance) instance).getPageConfig().getName();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.exception_dialog, null);
        String message = context.getString(R.string.exception_app_message, title);
        TextView messageApp = (TextView) view.findViewById(R.id.message_app);
        messageApp.setGravity(Gravity.CENTER_HORIZONTAL);
        messageApp.setText(message);
        TextView messageDetail = (TextView) view.findViewById(R.id.detail_exception);
        // setFlags overwrites the paint's other flags, leaving underline as the only one.
        messageDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        messageDetail.setGravity(Gravity.CENTER_HORIZONTAL);
        messageDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExceptionActivity.class);
                intent.putExtra(ExceptionActivity.EXTRA_EXCEPTION_DETAIL, detail);
                // Starting an activity from a non-Activity context needs NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setView(view);
        // The exit button closes the whole host Activity, but only when the context is one.
        builder.setPositiveButton(context.getText(R.string.exception_dialog_out), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        });
        builder.setNegativeButton(context.getText(R.string.exception_dialog_go_on), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        // With no Activity window to attach to, an overlay type is used: TYPE_APPLICATION_OVERLAY
        // from API 26, and TYPE_SYSTEM_ALERT before that.
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // 禁止触摸外部
        alertDialog.setCanceledOnTouchOutside(false);
        // 禁止返回按钮
        alertDialog.setCancelable(false);
        // The shown dialog is returned so the caller can dismiss it later.
        alertDialog.show();
        return alertDialog;
    }
}
