/*
 * Runs on the main handler to show the open_app label for the name that was found, unless the
 * shared done flag shows that DefaultLabelTask has already set a label.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.sdk.R;

class AppLabelTask implements Runnable {
    final String label;
    final AppNameLoader loader;
    final boolean[] done;

    AppLabelTask(AppNameLoader loader, boolean[] done, String label) {
        this.loader = loader;
        this.done = done;
        this.label = label;
    }

    public void run() {
        if (done[0]) {
            return;
        }
        done[0] = true;
        if (null != loader.view) {
            loader.view.setText(loader.context.getString(R.string.open_app, label));
        }
    }
}
