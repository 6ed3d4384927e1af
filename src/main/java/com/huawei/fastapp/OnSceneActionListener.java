package com.huawei.fastapp;

public abstract class OnSceneActionListener {
    public void onAction(int arg0, int arg1, Object[] arg2) {
    }

    public void onSceneAction(int arg0, int arg1, Object[] arg2) {
    }

    public void onScrollToTop() {
    }

}
