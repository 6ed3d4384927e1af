package com.huawei.fastapp;

public class ConstraintContainer {
    public boolean isOptimizedFor(int arg0) {
        return false;
    }

}
