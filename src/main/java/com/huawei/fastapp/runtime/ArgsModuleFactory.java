/*
 * Extends TypeModuleFactory so module instances can be built with constructor arguments. With no
 * arguments set it calls the no-argument constructor. Otherwise it looks up a public constructor
 * whose parameter types equal the arguments' runtime classes. A cacheInstance flag, true by
 * default, is stored for callers to read.
 */
package com.huawei.fastapp.runtime;

import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;

/**
 * An implementation for TypeModuleFactory,
 * which allow class can set arguments to construction method
 * @param <T> module type
 */
public class ArgsModuleFactory<T extends WXModule> extends TypeModuleFactory<T>{

    private Object[] constructorArgs;
    private boolean cacheInstance = true;

    public void setConstructorArgs(Object... consArgs) {
        // Replaces any arguments given to a constructor; passing null switches back to no-argument
        // construction.
        this.constructorArgs = consArgs;
    }

    public boolean getCacheInstance() {
        return cacheInstance;
    }

    public ArgsModuleFactory(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        T instance;
        if (constructorArgs == null) {
            instance = mClazz.newInstance();
        } else {
            Class<?>[] argsTypeClass = new Class<?>[constructorArgs.length];
            for (int i = 0; i < constructorArgs.length; i++) {
                // Exact runtime classes are matched, so an Integer argument does not find an int
                // or Object parameter, and a null argument throws NullPointerException here.
                argsTypeClass[i] = constructorArgs[i].getClass();
            }

            instance = mClazz.getConstructor(argsTypeClass).
                    newInstance(constructorArgs);
        }
        return instance;
    }

    public ArgsModuleFactory(Class<T> clazz, Object[] consArgs) {
        super(clazz);
        this.constructorArgs = consArgs;
    }

    public ArgsModuleFactory(Class<T> clazz, Object[] consArgs, boolean cacheInstance) {
        super(clazz);
        this.constructorArgs = consArgs;
        this.cacheInstance = cacheInstance;
    }
}
