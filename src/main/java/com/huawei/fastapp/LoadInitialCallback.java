package com.huawei.fastapp;

import java.util.List;

public class LoadInitialCallback<T> {
    public void onResult(List<T> arg0, int arg1, int arg2) {
    }

}
