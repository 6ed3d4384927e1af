package com.huawei.fastapp;

public class ComponentSpec {
    public Object getAllKeys() {
        return null;
    }

    public Object getContent() {
        return null;
    }

    public Object getKeys() {
        return null;
    }

    public String getValue() {
        return null;
    }

    public static ComponentSpec parse(String arg0) {
        return null;
    }

}
