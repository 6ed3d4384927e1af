package com.huawei.fastapp;

public class ViewBinderDefaults {
    public static boolean isImmediate(ActionsAttributeHandler<?> arg0) {
        return false;
    }

}
