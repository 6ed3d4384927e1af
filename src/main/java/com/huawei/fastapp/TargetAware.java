package com.huawei.fastapp;

public interface TargetAware {
    default ViewBinder2 getTarget() {
        return null;
    }

    default void setTarget(ViewBinder2 arg0) {
    }

}
