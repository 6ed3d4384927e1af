package com.huawei.fastapp;

public class RequestReport {
    public static class BiEventData {
    }

}
