package com.huawei.fastapp.app.processManager;

import android.content.Context;

import com.huawei.fastapp.AppInfoLoader;
import com.huawei.fastapp.TaskInfo2;

import java.util.List;

public class RecentAppReporter implements Runnable {
    private final ProcessStateListener listener;
    private AppInfoLoader loader;

    public RecentAppReporter(Context context, ProcessStateListener listener) {
        loader = new AppInfoLoader(context);
        this.listener = listener;
    }

    @Override
    public void run() {
        List<TaskInfo2> taskList = loader.getHistoryList();
        // A null or empty history reports nothing.
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        // now we report only the latest recent task.
        TaskInfo2 info = taskList.get(taskList.size() - 1);
        // Games are never reported. The load path goes in the first argument and the package name
        // in the second.
        if (listener != null && !"fastgame".equals(info.getAppType())) {
            listener.onProcessMessage(info.getLoadPath(), info.getPackageName());
        }
    }
}
