/*
 * Provides one shared logger instance that tags this module's log output with "TaskFragment".
 */
package com.huawei.appgallery.taskfragment;

import com.huawei.appgallery.log.LogAdaptor;

public class TaskFragmentLog extends LogAdaptor {

    public static final TaskFragmentLog LOG = new TaskFragmentLog();

    private TaskFragmentLog() {
        super("TaskFragment", 1);
    }
}
