/*
 * Hosts the upgrade prompt for an app package whose check result arrives as JSON in the
 * "rpkCheckResult" extra. When the extra is present, onCreate shows the upgrade dialog. If the
 * current platform version is below the app's minimum, it also starts a thread that sets the
 * recents-task label and icon to the app's own. Confirming calls AppUpgradeChecker.upgradeFastApp
 * and cancelling returns result 1 and finishes. A market update coming back with request code 1
 * and a failing result code brings up an error dialog that finishes the activity.
 */
package com.huawei.fastapp.app.upgrade;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.weex.R;
import com.huawei.fastapp.AlertDialogUtils;

import com.huawei.fastapp.PathValidator;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.hooks.RpkCheckResult;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import com.huawei.fastapp.IconBitmapUtils;

/**
 * Upgrade Activity
 */
public class BaseUpgradeActivity extends Activity {
    private static final String TAG = "UpgradeActivity";
    /**
     * Upgrade dialog owned by this activity; set by showUpgradeDialog and cleared when a showing
     * dialog is dismissed.
     */
    protected AlertDialog dialog;

    /**
     * Skips showing when the activity is finishing or destroyed, so no dialog is put over a
     * closing window.
     */
    private void showDialog(Activity runnableActivity, Dialog dialog) {
        if (dialog == null || runnableActivity == null || runnableActivity.isFinishing()
                || runnableActivity.isDestroyed()) {
            return;
        }
        dialog.show();
    }

    /**
     * The field is cleared only when the dialog is showing; a created but hidden dialog stays
     * referenced.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Replaces any visible dialog with one that cannot be cancelled by back or outside taps, so
     * the user must pick a button; an empty appName falls back to the generic app name string in
     * the message.
     */
    protected void showUpgradeDialog(String appName) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
        String message = getString(R.string.upgrade_version_v2, appName);
        if (PathValidator.isEmpty(appName)) {
            appName = getApplicationContext().getResources().getString(com.huawei.fastapp.R.string.fast_app_v2);
            message = getString(R.string.upgrade_version_v2, appName);
        }
        builder.setMessage(message);
        builder.setPositiveButton(getString(com.huawei.fastapp.R.string.dialog_ok),
                (dialog, which) -> AppUpgradeChecker.upgradeFastApp(BaseUpgradeActivity.this));
        builder.setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> {
            // Result 1 tells the launching activity that the user cancelled the upgrade.
            setResult(1);
            finish();
        });
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        showDialog(this, dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastLogUtils.e("BaseLoaderActivity", "RpkLoaderActivity resultCode" + resultCode + "requestCode" + requestCode);
        // Request code 1 is the one startMarketUpgrade uses.
        if (requestCode == 1) {
            // Any code other than 0 that is below 9 shows the error dialog, negative codes
            // included; for example 5 shows it, while 0 or 9 do not.
            if (resultCode != 0 && resultCode < 9) {
                FastLogUtils.e("BaseLoaderActivity", "RpkLoaderActivity resultCode new ");
                AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
                builder.setMessage(getString(R.string.upgrade_error));
                builder.setPositiveButton(getString(com.huawei.fastapp.R.string.upgrade_error_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        });
                AlertDialog noNetDialog = builder.create();
                noNetDialog.setCanceledOnTouchOutside(false);
                noNetDialog.setCancelable(false);
                showDialog(this, noNetDialog);
            }
        } else {
            FastLogUtils.eF(TAG, "not upgrade request code");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra leaves the activity without any dialog.
        String rpkCheckResultJson = new SafeIntent(getIntent()).getStringExtra("rpkCheckResult");
        if (TextUtils.isEmpty(rpkCheckResultJson)) {
            return;
        }
        // Clears any dialog still held before a new one is built.
        dismissDialog();
        // Parses the JSON that PlatformVersionCheckHook writes with the same library.
        RpkCheckResult rpkCheckResult = JSON.parseObject(rpkCheckResultJson, RpkCheckResult.class);
        // Task label and icon change only when the platform is too old; the dialog is shown in
        // either case.
        if (rpkCheckResult.getCurrPlatformVersion() < rpkCheckResult.getMinPlatformVersion()) {
            new TaskDescriptionThread(rpkCheckResult.getAppName(), rpkCheckResult.getAppPath(), rpkCheckResult.getAppIcon()).start();
        }

        showUpgradeDialog(rpkCheckResult.getAppName());
    }

    /**
     * Loads the app icon from disk off the main thread and applies it with the app name as the
     * task description; a missing or non-bitmap icon leaves the icon null, but the name is still
     * set.
     */
    private class TaskDescriptionThread extends Thread {
        private static final String TAG = "UpgradeInfo";
        private String appName;
        private String appPath;
        private String appIcon;

        TaskDescriptionThread(String appName, String appPath, String appIcon) {
            this.appName = appName;
            this.appPath = appPath;
            this.appIcon = appIcon;
        }

        @Override
        public void run() {
            // Path and icon are joined with no separator added; the empty check is true only when
            // both parts are empty.
            String iconPath = appPath + appIcon;
            boolean flag = TextUtils.isEmpty(iconPath);
            Drawable drawable = null;
            Bitmap roundedBitmap = null;
            try {
                if (!flag) {
                    iconPath = appPath + appIcon;
                    // An IOException from resolving the canonical path leaves drawable null.
                    drawable = Drawable.createFromPath(new File(iconPath).getCanonicalPath());
                }
            } catch (IOException e) {
                FastLogUtils.e(TAG, "createFromPath IOException");
            }
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // Goes through a Base64 string because the rounding helper takes an encoded icon.
                String iconBase64 = IconBitmapUtils.bitmapToBase64(BaseUpgradeActivity.this, bitmap);
                roundedBitmap = IconBitmapUtils.decodeRoundedIcon(BaseUpgradeActivity.this, iconBase64);
            }
            // TaskDescription exists from API 21; on older devices nothing is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(appName,
                        roundedBitmap,
                        Color.TRANSPARENT);
                setTaskDescription(taskDescription);
            }
        }
    }
}
