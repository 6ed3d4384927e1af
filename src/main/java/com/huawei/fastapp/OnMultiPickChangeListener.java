package com.huawei.fastapp;

public abstract class OnMultiPickChangeListener {
    public abstract void onMultiPickChange(int arg0, String arg1);

}
