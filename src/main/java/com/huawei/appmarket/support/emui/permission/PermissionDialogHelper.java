/*
 * Shows a non-cancelable warning dialog that explains a missing permission. On confirm, it either
 * asks the system for the runtime permission or opens the app's details page in settings. The
 * helper keeps the last dialog it built so callers can ask whether it is showing or dismiss it. It
 * also keeps an optional outer listener that is handed to each new dialog's click handler, so
 * setClickListener must be called before showDialog for that dialog to forward clicks.
 */
package com.huawei.appmarket.support.emui.permission;

import android.annotation.TargetApi;
import android.app.Activity;

import com.huawei.appgallery.foundation.permission.PermissionChecker;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialog;
import com.huawei.appgallery.foundation.ui.support.widget.dialog.BaseAlertDialogClickListener;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;

import app.common.util.AppSettingUtil;

/**
 * 对话框帮助类
 */
public class PermissionDialogHelper {
    /**
     * Null until showDialog first runs; each call replaces it, so isDialogShowing and
     * dismissDialog act only on the latest dialog built.
     */
    private BaseAlertDialog dialog;
    private BaseAlertDialogClickListener clickListener;

    /**
     * 显示对话框
     *
     * @param activity 当前Activity
     * @param isRunTime 是否是6.0运行时权限
     * @param messageId 对话框提示信息的资源id
     * @param requestCode 请求码
     */
    public void showDialog(final Activity activity, final boolean isRunTime, final int messageId,
        final int requestCode) {
        dialog = BaseAlertDialog.newInstance(activity, activity.getString(R.string.dialog_warn_title),
            activity.getString(messageId));
        dialog.show();
        dialog.setCancelable(false);
        dialog.setButtonText(BaseAlertDialog.ButtonType.CONFIRM,
            R.string.permission_deviceid_confirm);
        dialog.setButtonText(BaseAlertDialog.ButtonType.CANCEL, R.string.permission_deviceid_cancel);
        // The handler captures the clickListener value at this moment, so a later setClickListener
        // call does not reach a dialog that is already shown.
        dialog.setOnclickListener(new PermissionDialogClickListener(activity, requestCode,
            isRunTime, clickListener));
    }

    /**
     * 判断对话框是不是显示着
     *
     * @return boolean
     */
    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        // Having no dialog built yet counts as not showing.
        return false;
    }

    /**
     * 销毁对话框
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置点击监听器
     *
     * @param listener BaseAlertDialogClickListener
     */
    public void setClickListener(BaseAlertDialogClickListener listener) {
        clickListener = listener;
    }

    /**
     * Activity.requestPermissions exists only from API 23, and this annotation tells lint the
     * nested class targets API 24 so the call is not flagged.
     */
    @TargetApi(24)
    private static class PermissionDialogClickListener implements BaseAlertDialogClickListener {

        private Activity activity;
        private int requestCode;
        private boolean isRunTime;
        private BaseAlertDialogClickListener clickListener;

        public PermissionDialogClickListener(Activity activity, int requestCode,
            boolean isRunTime, BaseAlertDialogClickListener clickListener) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.isRunTime = isRunTime;
            this.clickListener = clickListener;
        }

        @Override
        public void performCancel() {
            if (clickListener != null) {
                clickListener.performCancel();
            }
        }

        @Override
        public void performConfirm() {
            if (clickListener != null) {
                clickListener.performConfirm();
            }

            // Runtime case: asks the system for the permission array mapped to requestCode; the
            // answer comes back through the activity's onRequestPermissionsResult with the same
            // code.
            if (isRunTime) {
                activity.requestPermissions(PermissionChecker.getPermissionArray(requestCode), requestCode);
            } else {
                // Non-runtime case: the user has to grant the permission by hand, so the app's
                // details page in settings is opened; if opening it throws, the error is only
                // logged.
                try {
                    AppSettingUtil.openAppDetails(activity.getApplicationContext(), SdkContext.getInstance().getContext().getPackageName());
                } catch (Exception e) {
                    HiAppLogger.error("mainactivity", "startActivity MANAGE_APP_PERMISSIONS failed! e = " + e.getMessage());
                }
                // Only a PermissionBaseActivity is closed after sending the user to settings; any
                // other activity stays open.
                if (activity instanceof PermissionBaseActivity) {
                    activity.finish();
                }
            }
        }

        @Override
        public void performNeutral() {
            if (clickListener != null) {
                clickListener.performNeutral();
            }
        }
    }

}
