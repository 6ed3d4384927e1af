package com.huawei.fastapp;

import java.util.LinkedHashMap;

import java.util.Map;

public class ModuleBindings {
    public ModuleBindings(String arg0) {
    }

    public void add(Map<String,Object> arg0) {
    }

}
