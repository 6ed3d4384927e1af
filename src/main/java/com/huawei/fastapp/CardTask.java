package com.huawei.fastapp;

import java.util.concurrent.Executor;

public class CardTask {
    private final java.util.List<Object> registeredListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public CardTask(QCardManager2 arg0, CardLoader arg1, String arg2) {
    }

    public void addListener(Object arg0) {
        if (arg0 != null && !registeredListeners.contains(arg0)) {
            registeredListeners.add(arg0);
        }
    }

    public void refresh(Executor arg0) {
    }

}
