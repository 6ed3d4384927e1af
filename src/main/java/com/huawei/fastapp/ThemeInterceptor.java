package com.huawei.fastapp;

public class ThemeInterceptor {
    public Object children;
    public Object parent;
    public Object viewClass;

    public boolean getPriority() {
        return false;
    }

}
