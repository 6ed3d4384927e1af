package com.huawei.fastapp;

public abstract class OnRefreshListener<T> {
    public void onRefresh(Object arg0) {
    }

}
