/*
 * Shows a non-cancelable AlertDialog with a single positive button and reports its outcome to a
 * DialogResultCallback on the main thread. show stores the activity and callback, passes this
 * instance to a_2.j.l, then builds and displays the dialog. The button, a change away from the
 * stored activity, or an unusable activity each lead to notifyResult. notifyResult clears all
 * state through release, so once a result is reported for a show call, any later result is
 * dropped.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.android.hms.agent.common.a_2;
import com.huawei.android.hms.agent.common.j;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 一个按钮的对话框
 *
 */
public class SingleBtnDialog implements j {
    private static final String TAG = "SingleBtnDialog";

    private Activity activity;
    private DialogResultCallback callback;
    private AlertDialog dialog;

    private void notifyResult(int code) {
        // The callback is copied first because release sets the field to null; code 0 goes to
        // onConfirm and other codes to onResult.
        DialogResultCallback cb = this.callback;
        release();
        if (cb != null) {
            // Posting runs the callback on the main thread after the current call returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0) {
                        cb.onConfirm();
                    } else {
                        cb.onResult(code);
                    }
                }
            });
        }
    }

    // 资源释放
    private void release() {
        callback = null;
        dismissDialog();
        activity = null;
        a_2.j.u(this);
    }

    /**
     * 关闭弹出的对话框
     */
    private void dismissDialog() {
        if (dialog == null) {
            return;
        }

        // A dismiss failure is only logged, and the field is still cleared, so a repeated call
        // returns early.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            FastLogUtils.e(TAG, "dismiss dialog fail");
        }
        dialog = null;
    }

    @Override
    public void a(Activity oldActivity, Activity newActivity) {
        // Only a change away from the activity this dialog was shown on counts; other activity
        // changes are ignored.
        if (activity != oldActivity) {
            return;
        }
        notifyResult(DialogResultCallback.CODE_DISMISS);
    }

    public void show(Activity activity, String title, String message, View view, String buttonText, DialogResultCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // An unusable activity reports CODE_FAIL at once, without building a dialog.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            notifyResult(DialogResultCallback.CODE_FAIL);
            return;
        }

        a_2.j.l(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message).setView(view);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyResult(DialogResultCallback.CODE_CONFIRM);
            }
        });
        dialog = builder.create();
        // Neither an outside touch nor the back key closes the dialog, so results come only from
        // the button or an activity change.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        AlertDialogUtils.setAllButtonColors(dialog, this.activity.getResources().getColor(R.color.hwbutton_selector_text_normal_emui));
    }

    public void showMessage(Activity activity, String message, final String buttonText, DialogResultCallback callback) {
        // Passes no title and no custom view.
        show(activity, null, message, null, buttonText, callback);
    }

    public interface DialogResultCallback {
        int CODE_CONFIRM = 0; // 选择确定
        int CODE_DISMISS = 1; // 对话框消失
        int CODE_FAIL = 2; // 失败

        void onResult(int code);

        void onConfirm();
    }
}
