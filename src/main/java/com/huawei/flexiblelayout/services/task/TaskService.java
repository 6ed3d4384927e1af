// The flexible layout's task service: registers task handler classes by name and creates a handler for a task name.
package com.huawei.flexiblelayout.services.task;

import com.huawei.fastapp.MutableParams;

public interface TaskService {
    void register(String taskName, Class<? extends TaskHandler> handlerClass);

    TaskHandler create(String taskName, MutableParams params);
}
