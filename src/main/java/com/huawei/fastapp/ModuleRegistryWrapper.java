package com.huawei.fastapp;

public class ModuleRegistryWrapper {
    public ModuleRegistryWrapper(ModuleRegistry arg0) {
    }

}
