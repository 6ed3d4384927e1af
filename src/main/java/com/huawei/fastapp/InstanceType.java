package com.huawei.fastapp;

public class InstanceType {
    public static final int QUICK_CARD = 0;

}
