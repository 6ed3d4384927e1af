// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.task.PendingTaskManager, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk.task;

public class PendingTaskManager {
    public static void replayTasks() {
    }
}
