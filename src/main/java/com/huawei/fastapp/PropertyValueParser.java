package com.huawei.fastapp;

public class PropertyValueParser {
    public static PropertyValue parse(Object arg0, boolean arg1) {
        return null;
    }

}
