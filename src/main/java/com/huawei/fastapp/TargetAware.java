package com.huawei.fastapp;

public interface TargetAware {
    ViewBinder2 getTarget();

    void setTarget(ViewBinder2 viewBinder);

}
