package com.huawei.fastapp;

public class ActionParser {
    public static ParamBuilder parse(String arg0) {
        return null;
    }

}
