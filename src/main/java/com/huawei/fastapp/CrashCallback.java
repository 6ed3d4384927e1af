package com.huawei.fastapp;

public abstract class CrashCallback {
    public void onException(Throwable arg0) {
    }

    public void onUncaughtException(Thread arg0, Throwable arg1) {
    }

}
