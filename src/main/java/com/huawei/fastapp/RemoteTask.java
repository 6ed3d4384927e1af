package com.huawei.fastapp;

public class RemoteTask {
    public static class Result {
    }

}
