/*
 * Positive-button handler of the create-shortcut dialog: it keeps the activity, loader info and
 * app info that AddShortcutRunnable reads back, and on a click passes a new AddShortcutRunnable
 * built from itself to s.b.a.
 */
package com.huawei.fastapp;

import android.content.DialogInterface;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastAppBaseActivity;

final class AddShortcutClickListener implements DialogInterface.OnClickListener {
    final AppProcessInfo loaderInfo;

    final RuntimeAppInfo info;

    final FastAppBaseActivity activity;

    AddShortcutClickListener(FastAppBaseActivity activity, AppProcessInfo loaderInfo, RuntimeAppInfo info) {
        this.activity = activity;
        this.loaderInfo = loaderInfo;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.huawei.android.hms.agent.common.s.b.a(new AddShortcutRunnable(this));
    }
}
