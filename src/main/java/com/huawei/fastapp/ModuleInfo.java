/*
 * Holds a module's name, an async flag and a TypeModuleFactory built from the module's WXModule
 * class at construction.
 */
package com.huawei.fastapp;

import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;

/**
 * Container class for holding modules' info
 */
public class ModuleInfo {
    private TypeModuleFactory moduleFactory;
    private String name;
    private boolean async;


    public ModuleInfo(String name, Class<? extends WXModule> clazz, boolean async) {
        this.name = name;
        // The factory is created once here, and every getModuleFactory call returns this same
        // instance.
        this.moduleFactory = new TypeModuleFactory<>(clazz);
        this.async = async;
    }

    public TypeModuleFactory getModuleFactory() {
        return moduleFactory;
    }

    public String getName() {
        return name;
    }

    public boolean isAsync() {
        return async;
    }
}
