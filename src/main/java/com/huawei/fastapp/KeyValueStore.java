package com.huawei.fastapp;

public class KeyValueStore<T0, T1> {
    public Object clear() {
        return null;
    }

    public Object put(String arg0, CardConfig arg1) {
        return null;
    }

}
