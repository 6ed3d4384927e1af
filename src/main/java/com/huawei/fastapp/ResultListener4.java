package com.huawei.fastapp;

public interface ResultListener4 {
    void onEvent(int type, Object data);

    void onResult(Object data);
}
