package com.huawei.fastapp;

public interface Listener {
    void onResult(int arg0, Object arg1);

}
