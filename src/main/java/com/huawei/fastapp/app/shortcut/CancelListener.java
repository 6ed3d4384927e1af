/*
 * Handles a cancel of the shortcut dialog, such as the back key, which the dialog allows because
 * it stays cancelable. When the not-remind box exists and is ticked, it hands q.b.a a
 * CancelRunnable, which stores the remind flag. It then reports shortcut creation as "false" and
 * finishes the activity.
 */
package com.huawei.fastapp.app.shortcut;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.runtime.AppEvent;
import com.huawei.fastapp.runtime.AppInfo;

final class CancelListener implements DialogInterface.OnCancelListener {
    final CheckBox checkBox;
    final AppEvent activity;
    final AppInfo appInfo;

    CancelListener(CheckBox checkbox, AppEvent activity, AppInfo appInfo) {
        this.checkBox = checkbox;
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A null checkbox, which happens when the layout has no such view, counts as unticked.
        if (checkBox != null && checkBox.isChecked()) {
            q.b.a(new CancelRunnable(this));
        }
        AppStartBIReporter.getInstance().reportCreateShortCut(activity, false, "false");
        ShortcutUtils.finishSafely(activity);
    }

}
