// Stand-in for the JS bridge's default component holder (com.taobao.weex.ui.SimpleComponentHolder):
// builds a component by its (instance, ref, parent) constructor, or through a custom creator, and
// maps its @JSMethod methods by name.
package com.taobao.weex.ui;

import com.huawei.fastapp.core.ComponentModuleInvoker;
import com.huawei.fastapp.core.ModuleFactoryProvider;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.annotation.JSModule;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleComponentHolder implements IFComponentHolder {
    private static ModuleFactoryProvider sModuleFactory;

    private final Class<? extends WXComponent> mClz;
    private final ComponentCreator mCreator;
    private Map<String, Invoker> mMethods;

    public SimpleComponentHolder(Class<? extends WXComponent> clz) {
        this(clz, new ClazzComponentCreator(clz));
    }

    public SimpleComponentHolder(Class<? extends WXComponent> clz, ComponentCreator customCreator) {
        mClz = clz;
        mCreator = customCreator != null ? customCreator : new ClazzComponentCreator(clz);
    }

    public static void setIModuleFactory(ModuleFactoryProvider factory) {
        sModuleFactory = factory;
    }

    public static ModuleFactoryProvider getIModuleFactory() {
        return sModuleFactory;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return mClz;
    }

    @Override
    public void loadIfNonLazy() {
        getMethods();
    }

    @Override
    public WXComponent createInstance(WXSDKInstance instance, String ref, WXVContainer parent,
            Map<String, Object> data) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        WXComponent component = mCreator.createInstance(instance, ref, parent, data);
        if (component != null) {
            component.bindHolder(this);
        }
        return component;
    }

    @Override
    public Class getComponentClazz(Map<String, Object> data) {
        Class clazz = mCreator.getComponentClazz(data);
        return clazz != null ? clazz : mClz;
    }

    private synchronized void generate() {
        if (mMethods != null) {
            return;
        }
        Map<String, Invoker> methods = new HashMap<>();
        // In this stub only @JSMethod and @JSModule methods are collected; Weex's holder also maps
        // the setters marked @WXComponentProp by their property name, for its property invokers.
        for (Method method : mClz.getMethods()) {
            JSMethod jsMethod = method.getAnnotation(JSMethod.class);
            if (jsMethod != null) {
                String name = JSMethod.NOT_SET.equals(jsMethod.alias()) ? method.getName() : jsMethod.alias();
                methods.put(name, new MethodInvoker(method, jsMethod.uiThread(), jsMethod.promise()));
                continue;
            }
            // A component-level module: calling the method attaches a module of the given class to
            // the component under the method's name; its factory comes from the installed provider.
            JSModule jsModule = method.getAnnotation(JSModule.class);
            if (jsModule != null && WXModule.class.isAssignableFrom(jsModule.module())) {
                String name = JSModule.NOT_SET.equals(jsModule.alias()) ? method.getName() : jsModule.alias();
                DynaTypeModuleFactory<?> factory = sModuleFactory == null ? null
                        : sModuleFactory.createModuleFactory(mClz, jsModule.module());
                if (factory == null) {
                    factory = new DynaTypeModuleFactory<>(jsModule.module().asSubclass(WXModule.class));
                }
                methods.put(name, new ComponentModuleInvoker(name, method, factory));
            }
        }
        mMethods = methods;
    }

    @Override
    public Invoker getMethodInvoker(String name) {
        generate();
        return mMethods.get(name);
    }

    @Override
    public String[] getMethods() {
        generate();
        Set<String> keys = mMethods.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    static class ClazzComponentCreator implements ComponentCreator {
        private final Class<? extends WXComponent> mCompClz;

        ClazzComponentCreator(Class<? extends WXComponent> c) {
            mCompClz = c;
        }

        @Override
        public WXComponent createInstance(WXSDKInstance instance, String ref, WXVContainer parent,
                Map<String, Object> data) throws IllegalAccessException, InvocationTargetException,
                InstantiationException {
            for (Constructor<?> constructor : mCompClz.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 3 && types[0].isAssignableFrom(instance == null ? WXSDKInstance.class
                        : instance.getClass()) && types[1] == String.class) {
                    return (WXComponent) constructor.newInstance(instance, ref, parent);
                }
            }
            throw new InstantiationException("no (WXSDKInstance, String, WXVContainer) constructor in "
                    + mCompClz.getName());
        }

        @Override
        public Class getComponentClazz(Map<String, Object> data) {
            return mCompClz;
        }
    }
}
