package com.huawei.fastapp;

public class ElementLookup {
    public static Object findElementById(String arg0, Object arg1) {
        return null;
    }

}
