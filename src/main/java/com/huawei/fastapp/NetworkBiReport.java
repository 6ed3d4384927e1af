package com.huawei.fastapp;

public class NetworkBiReport {
    public static class BiEventData {
    }

}
