package com.huawei.fastapp;

public class TraceManager {
    public TraceManager() {
    }

    private static TraceManager sInstance;

    public static synchronized TraceManager getInstance() {
        if (sInstance == null) {
            sInstance = new TraceManager();
        }
        return sInstance;
    }

    public Object getTracer() {
        return null;
    }

}
