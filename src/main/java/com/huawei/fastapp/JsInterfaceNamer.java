package com.huawei.fastapp;

public class JsInterfaceNamer {
    public static String getInterfaceName(String arg0) {
        return null;
    }

}
