package com.huawei.fastapp;

public class LoggingInterceptor {
    public static class LogLevel {
    }

}
