package com.huawei.fastapp;

/**
 * Hears of the exceptions the crash handler catches (CrashHandler.install calls it before passing
 * the crash on); AppInitializer reports them.
 */
public abstract class CrashCallback {
    protected abstract void onException(Throwable ex);

    protected abstract void onUncaughtException(Thread thread, Throwable ex);
}
