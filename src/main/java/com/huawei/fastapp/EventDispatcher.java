package com.huawei.fastapp;

public class EventDispatcher {
    public EventDispatcher() {
    }

    public void dispatch(Object arg0, int arg1) {
    }

    private static EventDispatcher sInstance;

    public static synchronized EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }

}
