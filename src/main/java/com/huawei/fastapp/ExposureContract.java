package com.huawei.fastapp;

public class ExposureContract {
    public static class VisibilityChecker {
    }

}
