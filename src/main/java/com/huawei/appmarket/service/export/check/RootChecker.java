/*
 * Runs a root check whose outcome is reported through checkSuccess or checkFailed. doCheck passes
 * at once when the user already accepted the warning in this process or the device is not detected
 * as rooted; otherwise it shows a dialog whose confirm button records acceptance and passes, while
 * its cancel button or cancelling the dialog clears acceptance and fails. onDestroy closes a
 * dialog still on screen.
 */
package com.huawei.appmarket.service.export.check;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialog;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import v1.core.security.check.root.RootDetector;

/**
 * 检查手机系统是否被root，被root时弹框让用户确认是否继续使用。
 */
public class RootChecker extends ExportActivityChecker {
    private static final String TAG = "RootChecker";

    /**
     * Static, so one confirmation covers every RootChecker in the process until a cancel resets
     * it.
     */
    private static boolean rootedTipConfirmed = false;

    private BaseAlertDialog dialog;

    public RootChecker(@NonNull Context context) {
        this.context = context;
    }

    private void showOSRootedTipDialog() {
        // 创建一个弹出框提示用户
        dialog = BaseAlertDialog.newInstance(context, context.getString(R.string.CS_title_tips),
                context.getString(R.string.root_tip));
        dialog.show();

        dialog.setButtonText(BaseAlertDialog.ButtonType.CONFIRM, context.getString(R.string.root_go_on));
        dialog.setButtonText(BaseAlertDialog.ButtonType.CANCEL, context.getString(R.string.root_not_use));

        dialog.setOnclickListener(new BaseAlertDialogClickListener() {
            @Override
            public void performConfirm() {
                rootedTipConfirmed = true;
                checkSuccess();
            }

            @Override
            public void performCancel() {
                rootedTipConfirmed = false;
                checkFailed();
            }

            @Override
            public void performNeutral() {
            }
        });
        // Cancelling the dialog, not only pressing its cancel button, is treated as refusal.
        dialog.setOnCancelListener(new RootCancelListener());
    }

    /**
     * 判断用户的手机OS是否被root
     * 
     */
    @Override
    public void doCheck() {
        // The stored acceptance is tested first, so RootDetector is not consulted again after the
        // user chose to continue.
        if (!rootedTipConfirmed && RootDetector.isRooted()) {
            HiAppLogger.debug2(TAG, "phone OS was rooted, show dailog to confirm");
            showOSRootedTipDialog();
        } else {
            checkSuccess();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception while dismissing is logged and swallowed so destruction can finish.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            HiAppLogger.info2(TAG, "onDestroy dialog dismiss error");
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    private class RootCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            rootedTipConfirmed = false;
            checkFailed();
        }
    }
}
