/*
 * On the dialog's add button, creates the shortcut through ShortcutModule.addShortcut and then
 * queues an UpdateDatabaseTask on TaskExecutor, which reads this listener's module and app info.
 */
package com.huawei.fastapp.api.module;

import android.content.DialogInterface;

import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.TaskExecutor;
import com.taobao.weex.bridge.JSCallback;

/**
 * Adds the shortcut when the user confirms, then updates the database in the background.
 */
class ShortcutAddClickListener implements DialogInterface.OnClickListener {
    final ShortcutModule shortcutModule;
    final JSCallback callback;
    final AppProcessInfo appInfo;

    ShortcutAddClickListener(final ShortcutModule shortcutModule,
        final JSCallback callback, final AppProcessInfo appInfo) {
        this.shortcutModule = shortcutModule;
        this.callback = callback;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        shortcutModule.addShortcut(callback, appInfo);
        // The database update is queued whatever addShortcut reported, and the task holds this
        // listener itself rather than copies of its fields.
        UpdateDatabaseTask databaseTask = new UpdateDatabaseTask(ShortcutAddClickListener.this);
        TaskExecutor.getInstance().execute(databaseTask);
    }
}
