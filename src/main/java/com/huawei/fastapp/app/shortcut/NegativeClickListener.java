/*
 * Handles the Exit button of the shortcut dialog the same way CancelListener handles a cancel.
 * When the not-remind box is present and ticked, it hands q.b.a a RemindRunnable. It then reports
 * shortcut creation as "false" and finishes the activity through finishSafely.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.runtime.AppEvent;
import com.huawei.fastapp.runtime.AppInfo;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final CheckBox checkBox;
    final AppEvent activity;
    final AppInfo appInfo;

    NegativeClickListener(CheckBox checkbox, AppEvent activity, AppInfo appInfo) {
        this.checkBox = checkbox;
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (checkBox != null && checkBox.isChecked()) {
            q.b.a(new RemindRunnable(this));
        }
        AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "false");
        ShortcutUtils.finishSafely(activity);
    }
}
