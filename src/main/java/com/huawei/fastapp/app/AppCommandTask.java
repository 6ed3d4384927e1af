/*
 * Runnable that maps a command string to an action on a BaseLoaderActivity. The action is the
 * toolbar exit path, going back, or sending the app to the home screen.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Job to do app command
 *
 */
class AppCommandTask implements Runnable {
    final BaseLoaderActivity activity;
    final String command;

    AppCommandTask(BaseLoaderActivity activity, String command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public void run() {
        switch (command) {
            case "app.close":
                activity.onToolbarExit();
                break;
            case "app.back":
                activity.onToolbarBack();
                break;
            case "app.switchtodesktop":
                activity.goHome();
                break;
            // Any other string, including one with different letter case, is only logged at debug
            // level and nothing is thrown.
            default:
                FastLogUtils.d("BaseLoaderActivity", "unknown command:" + command);
                break;
        }
    }
}
