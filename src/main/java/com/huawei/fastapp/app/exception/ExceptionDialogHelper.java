/*
 * Shows a modal dialog after a runtime exception in a quick app page, naming the app and letting
 * the user exit or continue. An underlined detail link opens ExceptionActivity with the stack
 * text, the exit button dismisses the dialog and finishes the host if it is an Activity, and the
 * continue button only dismisses. When the instance's context is not an Activity, the dialog
 * window gets an overlay type so it can appear without an activity window, which on Android
 * requires overlay permission.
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

import com.alibaba.weex.R;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.WXSDKInstance;

public class ExceptionDialogHelper {
    /**
     * 在运行时发生异常时弹出提示框供用户选择下一步操作
     * @param instance WXSDKInstance对象
     * @param detail 异常堆栈
     * @return AlertDialog 生成的AlertDialog对象
     */
    public static AlertDialog show(WXSDKInstance instance, String detail) {
        final Context context = instance.getContext();
        // Stays empty unless the instance is a FastSDKInstance, and the message is formatted with
        // whatever value results.
        String appName = "";
        if (instance instanceof FastSDKInstance) {
            appName = ((FastSDKInstance) instance).getPageState().getAppName();
        }
        AlertDialog dialog;
        View content = LayoutInflater.from(context).inflate(R.layout.exception_dialog, null);

        String exceptionAppMessage =  context.getString(R.string.exception_app_message, appName);

        TextView messageView = content.findViewById(R.id.message_app);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setText(exceptionAppMessage);
        // The detail text is captured here for the link's click listener, which passes it on to
        // ExceptionActivity.
        final String mDetail = detail;
        TextView detailView = content.findViewById(R.id.detail_exception);
        detailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        detailView.setGravity(Gravity.CENTER_HORIZONTAL);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExceptionActivity.class);
                intent.putExtra(ExceptionActivity.EXTRA_EXCEPTION_DETAIL, mDetail);
                // 非Activity的Context启动页面需要新任务栈
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity((intent));
            }
        });

        AlertDialog.Builder builder = DialogHelper.createBuilder(context);
        builder.setView(content);

        builder.setPositiveButton(context.getText(R.string.exception_dialog_out), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Finishing only applies to an Activity context; with any other context the
                    // exit button just closes the dialog.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            }
        });
        // "Go on" only dismisses the dialog, so the page that failed stays open.
        builder.setNegativeButton(context.getText(R.string.exception_dialog_go_on), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = builder.create();
        if (!(context instanceof Activity)) {
            // TYPE_APPLICATION_OVERLAY is required from API 26 on; older releases fall back to
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }

        // Neither a touch outside nor the back key closes the dialog, so one of the two buttons
        // must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // The dialog is returned already showing, so the caller can dismiss it later.
        return dialog;
    }
}
