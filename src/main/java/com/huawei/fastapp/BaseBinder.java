package com.huawei.fastapp;

public class BaseBinder {
    public static class PendingBinding {
    }

    public BaseBinder.PendingBinding createBinding(String arg0) {
        return null;
    }

    public boolean isRegistered() {
        return false;
    }

    public void register(BaseBinder.PendingBinding arg0) {
    }

}
