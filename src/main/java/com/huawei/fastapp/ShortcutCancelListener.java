/*
 * Handles the create-shortcut dialog being cancelled instead of answered. If the don't-remind
 * checkbox exists and is checked, it hands off a CancelRemindRunnable. In every case it then
 * reports the creation as declined with "false" and finishes the activity, the same steps as the
 * skip button.
 */
package com.huawei.fastapp;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.fastapp.app.bi.OperationDataReporter;

final class ShortcutCancelListener implements DialogInterface.OnCancelListener {
    final com.huawei.fastapp.core.RuntimeAppInfo info;

    final com.huawei.fastapp.core.FastAppBaseActivity activity;

    final CheckBox box;

    ShortcutCancelListener(CheckBox box, com.huawei.fastapp.core.FastAppBaseActivity activity, com.huawei.fastapp.core.RuntimeAppInfo info) {
        this.box = box;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (box != null && this.box.isChecked()) {
            com.huawei.android.hms.agent.common.s.b.a(new CancelRemindRunnable(this));
        }
        OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "false");
        ShortcutUtils.finishActivity(activity);
    }
}
