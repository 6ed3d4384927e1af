package com.huawei.fastapp;

public abstract class ValueCallback2<T> {
    public boolean isVisible() {
        return false;
    }

    public void onValue(Object arg0) {
    }

}
