package com.huawei.fastapp.core;

import com.taobao.weex.common.DynaTypeModuleFactory;

/**
 * Provides factories that create weex module instances.
 */
public interface ModuleFactoryProvider {
    /**
     * Builds a Weex module factory for a module class and an instance class.
     */
    DynaTypeModuleFactory<?> createModuleFactory(Class<?> moduleClass, Class<?> instanceClass);
}
