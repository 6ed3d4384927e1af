package com.huawei.fastapp;

public class BooleanFlagValue {
    public BooleanFlagValue(String arg0, boolean arg1) {
    }

}
