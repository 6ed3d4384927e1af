package com.huawei.fastapp;

public interface ResultCallback<T> {
    default void onValue(Boolean arg0) {
    }

}
