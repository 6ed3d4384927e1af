/*
 * Replaces the base upgrade prompt with a minimum-platform-version notice. Its only button opens
 * FastAppCenterActivity in a new task and finishes this activity. It keeps its own dialog2, so the
 * overridden methods never touch the base class's dialog field.
 */
package com.huawei.fastapp.app.upgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.PathValidator;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.quickapp.QuickAppManager;

import java.util.Locale;

public class UpgradeActivity extends BaseUpgradeActivity {
    private AlertDialog dialog2;

    @Override
    protected void dismissDialog() {
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.dismiss();
            dialog2 = null;
        }
    }


    @Override
    protected void showUpgradeDialog(String appName) {
        // Dismisses any earlier dialog even when it is hidden, unlike the base version, which
        // checks isShowing first.
        if (dialog2 != null){
            dialog2.dismiss();
            dialog2 = null;
        }
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(UpgradeActivity.this);
        String message = getString(R.string.dialog_msg_minplatformversion);
        int versionCode = QuickAppManager.getInstance().getVersionInfo().getVersionCode();
        String titleAppName = PathValidator.isEmpty(appName) ? getApplicationContext().getResources()
            .getString(com.alibaba.weex.R.string.fast_app) : appName;
        // The format string receives the platform version code first and the app name second; an
        // empty name falls back to the generic app name.
        builder.setMessage(String.format(Locale.ROOT, message, versionCode, titleAppName));
        builder.setNeutralButton(getString(R.string.ok_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(UpgradeActivity.this, FastAppCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UpgradeActivity.this.startActivity(intent);
                UpgradeActivity.this.finish();
            }
        });
        dialog2 = builder.create();
        dialog2.show();
    }
}
