/*
 * Handles a dialog click by asking the shortcut module to add a shortcut that reports to the JS
 * callback, then queues a database-update task on the shared executor, passing this listener along
 * with its stored fields.
 */
package com.huawei.fastapp.api.module;

import android.content.DialogInterface;

import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.TaskExecutor;
import com.taobao.weex.bridge.JSCallback;

class AddShortcutClickListener implements DialogInterface.OnClickListener {
    final ShortcutModule module;
    final JSCallback callback;
    final LoaderInfo loaderInfo;

    AddShortcutClickListener(ShortcutModule module, JSCallback callback, LoaderInfo loaderInfo) {
        this.module = module;
        this.callback = callback;
        this.loaderInfo = loaderInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so any button wired to this listener runs the same
        // add-then-update sequence.
        module.addShortcut(callback, loaderInfo);
        UpdateDatabaseTask updateDatabaseTask = new UpdateDatabaseTask(this);
        TaskExecutor.getInstance().execute(updateDatabaseTask);
    }
}
