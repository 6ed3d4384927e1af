/*
 * Guides the user toward installing an app: it checks whether a package is installed, asks the
 * update SDK for the target app's update info, and passes the status and download details to a
 * StatusListener. It also shows install prompts as alert dialogs. Result codes reach the user as
 * toasts through a Handler bound to the main looper. The guide dialog is kept in the public dialog
 * field and, for BaseLoaderActivity hosts, in the activity's cloudDialog field, where an earlier
 * dialog is dismissed before a new one is shown.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * 引导用户安装华为应用帮助类
 *
 */
public class GuideHelper {
    private static final String TAG = "GuideHelper";

    /**
     * Value of Message.what for toast messages; handleToastMessage compares against the literal 1,
     * so the two must stay equal.
     */
    private static final int MSG_TOAST = 1;

    private final Handler handler;

    /**
     * Used for resources, toasts, package lookup and the market dialog; assigned only in the
     * constructor.
     */
    private Context context;

    /**
     * Last guide dialog built by showGuideInstallAppDialog; null until that method first shows
     * one.
     */
    public  AlertDialog dialog;


    public GuideHelper(Context ctx) {
        // Bound to the main looper so toasts are created on the UI thread whichever thread posts
        // the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NotNull Message msg) {
                handleToastMessage(msg);
                super.handleMessage(msg);
            }
        };
        this.context = ctx;
    }

    /**
     * Any code other than 2 reaches the else branch, e.g. arg1 of 5 shows the install-failed text.
     */
    private void handleToastMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        String message;
        // status 2: network error
        if (msg.arg1 == 2) {
            message = context.getResources().getString(R.string.fastapp_net_connect_error);
        } else {
            message = context.getResources().getString(R.string.fastapp_install_failed);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void sendResultMessage(int rtnCode) {
        // status 7 shows no toast
        if (rtnCode == 7) {
            return;
        }
        // Message.obtain takes a message from the pool; arg1 carries the return code that
        // handleToastMessage uses to pick the text.
        Message msg = Message.obtain();
        msg.what = MSG_TOAST;
        msg.arg1 = rtnCode;
        handler.sendMessage(msg);
    }

    /**
     * A null context or empty name returns false before any lookup; otherwise a
     * NameNotFoundException from getPackageInfo means the package is not installed.
     */
    public boolean isHiAppInstalled(String appName) {
        boolean isExists = false;
        if (context == null || TextUtils.isEmpty(appName)) {
            FastLogUtils.e(TAG, "isHiAppInstalled: context or packageName is null.");
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(appName, 16384);
            isExists = true;
        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
        return isExists;
    }

    /**
     * The service zone is set from the agreed country before the check, so the query targets that
     * region; results arrive later in GuideInstallCallback.
     */
    public void checkAppUpdate(Context mainActivity, String trustAppPackageName, StatusListener statusListener) {
        CheckUpdateCallBack callBack = new GuideInstallCallback(statusListener);
        UpdateSdkAPI.setServiceZone(AgreementRegionHelper.INSTANCE.getCountry());
        UpdateSdkAPI.checkTargetAppUpdate(mainActivity, trustAppPackageName, callBack);
    }

    /**
     * Bridges update SDK callbacks to the StatusListener; the market install and error callbacks
     * only log, and only onUpdateInfo reaches the listener.
     */
    private static class GuideInstallCallback implements CheckUpdateCallBack {
        private final StatusListener callback;
        public GuideInstallCallback(StatusListener listener){
            callback = listener;
        }
        @Override
        public void onMarketInstallInfo(Intent intent) {
            if (intent == null) {
                return;
            }
            // -99 stands for an extra that is missing from the intent.
            int downloadCode = intent.getIntExtra("downloadStatus", -99);
            int installType = intent.getIntExtra("installType", -99);
            int installState = intent.getIntExtra("installState", -99);
            FastLogUtils.e(TAG, "GuideInstallThirdAppHelper onMarketInstallInfo installState: " + installState +
                    ",installType: " + installType + ",downloadCode: " + downloadCode);
        }

        @Override
        public void onMarketStoreError(int responseCode) {
            FastLogUtils.e(TAG, "GuideInstallThirdAppHelper onMarketStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateStoreError(int responseCode) {
            FastLogUtils.e(TAG, "GuideInstallThirdAppHelper onUpdateStoreError responseCode: " + responseCode);
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // The status is reported before the upgrade info is read, so the listener hears it
                // even when no info follows; a missing extra gives -99.
                int status = intent.getIntExtra("status", -99);
                if(callback != null){
                    callback.onStatus(status);
                }
                int rtnCode = intent.getIntExtra("failcause", -99);
                FastLogUtils.d(TAG, "onUpdateInfo status=" + status + ", ,rtnCode= " + rtnCode );

                // Reading the serializable extra can throw, so a failure is logged and only the
                // already reported status stands.
                try {
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // onEvent fires only when the extra is an ApkUpgradeInfo, passing its download
                    // URL and SHA-256 value.
                    if(info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        String path = upgradeInfo.getDownurl_();
                        String sha256 = upgradeInfo.getSha256_();
                        if(callback != null){
                            callback.onEvent(path, sha256);
                        }
                    }
                }catch (Exception e){
                    FastLogUtils.e(TAG, "get value from intent exception");
                }
            }
        }
    }

    /**
     * The confirm button runs the caller's listener, while cancel has no listener and only closes
     * the dialog; this dialog is local and is not stored in the dialog field.
     */
    public void showDownloadMarketDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setMessage(context.getResources().getString(R.string.download_app_market_tip));
        // 添加确认按钮
        builder.setPositiveButton(context.getResources()
                .getString(R.string.fastapp_dialog_install_button), listener);
        // 添加取消按钮
        builder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showGuideInstallAppDialog(Activity activity, DialogInterface.OnClickListener guideInstallListener,
                                          CompoundButton.OnCheckedChangeListener notRemindInfoListener, OnDismissCallback dismissCallback) {
        // Returns without showing anything for a null or destroyed activity, so no dialog is
        // attached to a window that is gone.
        if (activity == null) {
            FastLogUtils.d(TAG, "showGuideInstallAppDialog failed,activity = null");
            return;
        }
        if (ContextUtils.isActivityDestroyed(activity)) {
            FastLogUtils.d(TAG, "showGuideInstallAppDialog failed,activity is destroyed");
            return;
        }

        // Dismisses and clears a cloud dialog still showing on the host, so two prompts are not
        // stacked.
        if (activity instanceof BaseLoaderActivity) {
            BaseLoaderActivity baseActivity = (BaseLoaderActivity) activity;
            if (baseActivity.cloudDialog != null && baseActivity.cloudDialog.isShowing()) {
                baseActivity.cloudDialog.dismiss();
                FastLogUtils.d(TAG, "guideInstallMiniGamesDialog.dismiss()");
                baseActivity.cloudDialog = null;
            }
        }


        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_check_manager_shortcut, null, false);
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);
        builder.setView(dialogView);
        CheckBox notRemindCheckBox = dialogView.findViewById(R.id.not_remind_checkbox);
        notRemindCheckBox.setOnCheckedChangeListener(notRemindInfoListener);
        // The format argument 7 fills in the day count of the not-remind text.
        notRemindCheckBox.setText(
                activity.getResources().getString(R.string.fastapp_not_remind_within_7_days, 7)
        );
        TextView shortcutTipTextView = dialogView.findViewById(R.id.shortcut_tips);
        // The tip view is null-checked, unlike the checkbox, so a layout without it still works.
        if (shortcutTipTextView != null)
            shortcutTipTextView.setText(R.string.shortcut_create_message_on_game);
        builder.setPositiveButton(activity.getString(R.string.fastapp_dialog_install_button), guideInstallListener);
        // Both buttons share one listener, which tells them apart by the button argument it
        // receives.
        builder.setNegativeButton(activity.getString(R.string.shortcut_exit), guideInstallListener);
        dialog = builder.create();
        // Outside touches cannot close it; a back-press cancel reaches dismissCallback, while
        // button clicks close it without calling that callback.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // dismissCallback must be non-null whenever the dialog can be cancelled.
                dismissCallback.onDismiss();
            }
        });
        dialog.show();

        // Reports the prompt as displayed, after show() so that only dialogs actually shown are
        // counted.
        FastAppHolder.getInstance().getConfig().sendMessage(activity, "petalLiteGame", "display");

        // Storing the dialog lets the next call to this method dismiss it first.
        if (activity instanceof BaseLoaderActivity) {
            BaseLoaderActivity baseActivity = (BaseLoaderActivity) activity;
            baseActivity.cloudDialog = dialog;
            FastLogUtils.d(TAG, "guideInstallMiniGamesDialog = dialog");
        }
        FastLogUtils.d(TAG, "showGuideInstallAppDialog");
    }

    public interface OnDismissCallback {
        void onDismiss();
    }
}
