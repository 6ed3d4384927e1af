package com.huawei.fastapp;

import java.util.concurrent.ScheduledExecutorService;

public interface ExecutorProvider {
    default ScheduledExecutorService getScheduledExecutor() {
        return null;
    }

}
