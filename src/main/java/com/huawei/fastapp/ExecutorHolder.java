package com.huawei.fastapp;

public class ExecutorHolder {
    public ExecutorHolder() {
    }

    public static void cancel(Object arg0) {
    }

    public Object getExecutor() {
        return null;
    }

    private static ExecutorHolder sInstance;

    public static synchronized ExecutorHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ExecutorHolder();
        }
        return sInstance;
    }

    public static void postDelayed(Runnable arg0, int arg1) {
    }

    public static void removeCallbacks(Runnable arg0) {
    }

    public static void runOnUiThread(Object arg0) {
    }

    public static void stop(Object arg0) {
    }

}
