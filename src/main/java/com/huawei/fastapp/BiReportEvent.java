package com.huawei.fastapp;

public class BiReportEvent {
    public static class BiEventData {
    }

}
