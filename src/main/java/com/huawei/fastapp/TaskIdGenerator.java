package com.huawei.fastapp;

public class TaskIdGenerator {
    public static int generate() {
        return 0;
    }

}
