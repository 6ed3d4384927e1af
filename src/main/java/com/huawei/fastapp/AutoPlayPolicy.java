package com.huawei.fastapp;

public class AutoPlayPolicy {
    public static boolean isAutoPlayAllowed() {
        return false;
    }

    public static boolean isAutoPlayBlocked() {
        return false;
    }

}
