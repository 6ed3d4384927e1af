package com.huawei.fastapp;

public abstract class IdConverter {
    public Object convert(Integer arg0) {
        return null;
    }

    public boolean isVisible() {
        return false;
    }

}
