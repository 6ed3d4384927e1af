/*
 * Maps task names to handler classes and builds a new handler for each create call, passing the
 * params to the class's constructor that takes MutableParams.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.flexiblelayout.services.task.TaskHandler;
import com.huawei.flexiblelayout.services.task.TaskService;

import java.util.HashMap;
import java.util.Map;

/**
 * default implementation of TaskHandlerRegistryService
 *
 */
public class TaskHandlerRegistry implements TaskService {
    private static final String TAG = "TaskHandlerRegistryServ";
    private Map<String, Class<? extends TaskHandler>> handlers = new HashMap<>();

    @Override
    public void register(String taskName, Class<? extends TaskHandler> handlerClass) {
        // A repeated name only logs a warning; the later class replaces the earlier one.
        if (handlers.get(taskName) != null) {
            Log.w(TAG, "TaskHandlerRegistryService.register called multiple times for same name " + taskName);
        }
        handlers.put(taskName, handlerClass);
    }

    @Override
    public TaskHandler create(String taskName, MutableParams params) {
        TaskHandler result = null;
        Class<? extends TaskHandler> clazz = handlers.get(taskName);
        // An unregistered name returns null instead of throwing.
        if (clazz != null) {
            result = (TaskHandler) ObjectCreator.createWithArgs(clazz, new Class[]{MutableParams.class}, params);
        }

        return result;
    }
}
