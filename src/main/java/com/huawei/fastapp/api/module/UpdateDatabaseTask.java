/*
 * Lets ShortcutAddClickListener queue the module's database update for its app info on
 * TaskExecutor.
 */
package com.huawei.fastapp.api.module;

class UpdateDatabaseTask implements Runnable {
    final ShortcutAddClickListener listener;

    UpdateDatabaseTask(final ShortcutAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shortcutModule.updateDatabase(listener.appInfo);
    }
}
