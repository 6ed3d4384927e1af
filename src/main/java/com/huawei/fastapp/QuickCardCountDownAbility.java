package com.huawei.fastapp;

public interface QuickCardCountDownAbility {
    void start(long arg0, long arg1, String arg2, String arg3);

}
