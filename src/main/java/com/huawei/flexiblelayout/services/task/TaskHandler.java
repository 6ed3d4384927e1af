// A named task (e.g. a card's preload task) created by the TaskService (no member is called).
package com.huawei.flexiblelayout.services.task;

public interface TaskHandler {
}
