/*
 * Invisible trampoline activity that reads a file path and package name from its extras and starts
 * the system installer for a result. The result is turned into a local broadcast:
 * "action_install_info_fail" for a canceled or first-user result, or "action_install_info_success"
 * for OK. A bad intent or empty path logs an error and finishes without any broadcast. onDestroy
 * also closes an installer still open under the same request code.
 */
package com.huawei.fastapp.app.install;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * include package install.
 *
 */
public class PackageInstallerActivity extends Activity {
    public static final String EXTRA_INSTALL_PATH = "install_path";
    public static final String EXTRA_INSTALL_PACKAGE_NAME = "install_packagename";
    public static final String EXTRA_INSTALL_EXISTING = "install_existing";
    public static final String EXTRA_CHANGE_PATH_TIMES = "install_change_path_times";
    private static final String TAG = "PackageInstallerActivity";
    /**
     * Shared by startActivityForResult, onActivityResult and finishActivity so that all three
     * refer to the same installer launch.
     */
    private static final int REQUEST_CODE_INSTALL = 100;
    /**
     * Overwritten from the extras in onCreate; getStringExtra returns null for a missing key.
     */
    private String filePath = "";
    private String packageName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.d(TAG, "PackageInstallerActivity onActivityResult requestCode:"
            + requestCode + ",resultCode:" + resultCode);
        if (REQUEST_CODE_INSTALL == requestCode) {
            // RESULT_CANCELED (0) and RESULT_FIRST_USER (1) both count as failure; any other code
            // except RESULT_OK sends no broadcast.
            if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_FIRST_USER) {
                FastLogUtils.wF(TAG, "install failed:" + resultCode);
                Intent broadcast = new Intent("action_install_info_fail");
                LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcast);
            }
            if (resultCode == Activity.RESULT_OK) {
                FastLogUtils.d(TAG, "install success.");
                Intent broadcast = new Intent("action_install_info_success");
                LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcast);
            }
        }
        // Finishes for any request code, whatever the outcome.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String errorMessage = "";
        Intent intent = getIntent();
        boolean intentNull = null == intent;
        // A null intent, or one that fails CommonUtils.hasParseException, takes the error path.
        if (intentNull || CommonUtils.hasParseException(intent)) {
            errorMessage = "PackageInstallerActivity error intent";
        } else {
            filePath = intent.getStringExtra(EXTRA_INSTALL_PATH);
            packageName = intent.getStringExtra(EXTRA_INSTALL_PACKAGE_NAME);
            if (TextUtils.isEmpty(filePath)) {
                errorMessage = "PackageInstallerActivity can not find filePath.";
            } else {
                Intent installIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installIntent = InstallProcessSdk24.createInstallIntent(this, filePath);
                } else {
                    installIntent = InstallProcess.createInstallIntent(this, filePath);
                }
                installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                // EXTRA_RETURN_RESULT makes the installer report a result code back to
                // onActivityResult.
                installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                FastLogUtils.i(TAG, "PackageInstallerActivity onCreate filePath:" + filePath + ",packageName:" + packageName
                    + ",taskId:" + getTaskId());
                try {
                    startActivityForResult(installIntent, REQUEST_CODE_INSTALL);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.e(TAG, "can not start install action");
                    finish();
                }
                // Returns here on both success and launch failure so the error log below runs only
                // for a bad intent or path.
                return;
            }
        }
        FastLogUtils.e(TAG, errorMessage);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the installer started with REQUEST_CODE_INSTALL if it is still open.
        finishActivity(REQUEST_CODE_INSTALL);
        FastLogUtils.i(TAG, "PackageInstallerActivity onDestroy removeTaskId:" + filePath);
    }
}
