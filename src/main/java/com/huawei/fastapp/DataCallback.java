package com.huawei.fastapp;


public abstract class DataCallback<T> {
    public void apply(Object arg0) {
    }

    public void onResult(Object arg0) {
    }

    public void onValue(T arg0) {
    }

}
