/*
 * Activity startup check that passes at once until the local protocol has been agreed. After that,
 * it asks PermissionChecker about request code 14 only when PermissionExemptUtil says the activity
 * needs interrupting, and otherwise passes. When that check is left pending, the activity must
 * forward its permission result to onRequestPermissionsResult, which routes code 14 back to
 * PermissionChecker. PermissionChecker's callback, onPermissionCheckedResult, then passes the
 * check whatever the result.
 */
package com.huawei.appmarket.support.emui.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.permission.PermissionCheckResult;
import com.huawei.appgallery.foundation.permission.PermissionChecker;
import com.huawei.appmarket.service.export.check.ExportActivityChecker;

import app.protocol.agreement.ProtocolManager;

/**
 * 检查Imei权限.如果存在弹出一个权限窗口,需要用户授权的场景,则使用本类. 协议同意前,不会检查.
 */
public class PhoneStatePermissionChecker extends ExportActivityChecker implements
    PermissionCheckResult {
    private static final String STATE_KEY = "permission_dialog_state";

    public PhoneStatePermissionChecker(@NonNull Activity targetActivity) {
        this.targetActivity = targetActivity;
    }

    @Override
    public void doCheck() {
        // 协议同意前,不会弹出EULA以外的权限窗口
        if (!ProtocolManager.getInstance().isLocalProtocolAgreed()) {
            checkSuccess();
            return;
        }

        if (PermissionExemptUtil.needsInterruption(targetActivity)) {
            // A true return leaves the check pending, to be finished by onPermissionCheckedResult;
            // a false return falls through and passes now.
            if (PermissionChecker.checkPersmission(targetActivity, 14)) {
                return;
            }
        }
        checkSuccess();
    }

    @Override
    public void onPermissionCheckedResult(final int requestCode, final int result) {
        // Passes whether or not the permission was granted, so a denial never blocks the activity
        // from continuing.
        checkSuccess();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored here, leaving them to whoever asked for
        // them.
        if (14 == requestCode) {
            PermissionChecker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getName() {
        return "PhoneStatePermissionChecker";
    }
}
