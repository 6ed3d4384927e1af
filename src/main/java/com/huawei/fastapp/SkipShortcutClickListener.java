/*
 * Negative-button handler of the create-shortcut dialog. When the don't-remind checkbox exists and
 * is checked, it hands off a SkipRemindRunnable that stores the remind value. Either way it then
 * reports the creation as declined with "false" and finishes the activity.
 */
package com.huawei.fastapp;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.fastapp.app.bi.OperationDataReporter;

final class SkipShortcutClickListener implements DialogInterface.OnClickListener {
    final com.huawei.fastapp.core.RuntimeAppInfo info;

    final com.huawei.fastapp.core.FastAppBaseActivity activity;

    final CheckBox box;

    SkipShortcutClickListener(CheckBox box, com.huawei.fastapp.core.FastAppBaseActivity activity, com.huawei.fastapp.core.RuntimeAppInfo info) {
        this.box = box;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (box != null && this.box.isChecked()) {
            com.huawei.android.hms.agent.common.s.b.a(new SkipRemindRunnable(this));
        }
        OperationDataReporter.getInstance().reportCreateShortCut(activity, false, "false");
        ShortcutUtils.finishActivity(activity);
    }
}
