package com.huawei.fastapp;

public abstract class CrashCallback {
    protected void onException(Throwable arg0) {
    }

    protected void onUncaughtException(Thread arg0, Throwable arg1) {
    }

}
