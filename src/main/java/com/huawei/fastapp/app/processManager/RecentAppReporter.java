/*
 * Reads the launch history from FastAppDBManager and reports its last record's load path and
 * package name to the listener. It skips fastgame records and does nothing when the history is
 * null or empty.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Context;

import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppProcessRecord;

import java.util.List;

public class RecentAppReporter implements Runnable {
    private final ProcessStateListener listener;
    private FastAppDBManager loader;

    public RecentAppReporter(Context context, ProcessStateListener listener) {
        loader = new FastAppDBManager(context);
        this.listener = listener;
    }

    @Override
    public void run() {
        List<AppProcessRecord> taskList = loader.getHistoryList();
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        // now we report only the latest recent task.
        AppProcessRecord info = taskList.get(taskList.size() - 1);
        if (listener != null && !"fastgame".equals(info.getAppType())) {
            // The load path and package name are passed as the listener's msgType and type
            // arguments, in that order.
            listener.onProcessMessage(info.getLoadPath(), info.getPackageName());
        }
    }
}
