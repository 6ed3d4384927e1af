package com.huawei.fastapp;

public class RefreshDefs {
    public static class RefreshState {
    }

}
