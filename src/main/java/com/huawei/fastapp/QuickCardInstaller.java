package com.huawei.fastapp;

public class QuickCardInstaller {
    public static class Builder {
    }

}
