package com.huawei.fastapp;

import java.util.concurrent.Executor;

public class SerialExecutor {
    public SerialExecutor(Executor arg0) {
    }

}
