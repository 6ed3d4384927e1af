/*
 * Wraps a component method so that, after the superclass invocation, a module instance is built
 * from a DynaTypeModuleFactory and attached to the target component under a fixed module name. The
 * same factory also answers method-name lookups, which FastModuleManager uses to resolve calls on
 * the attached module.
 */
package com.huawei.fastapp.core;

import com.huawei.fastapp.api.module.animation.FastComponentModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.animation.ISingletonContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ComponentModuleInvoker extends MethodInvoker {
    String moduleName;
    DynaTypeModuleFactory moduleFactory;

    public ComponentModuleInvoker(String moduleStr, Method targetMethod, DynaTypeModuleFactory<?> moduleFactory) {
        super(targetMethod, false, false);
        this.moduleName = moduleStr;
        this.moduleFactory = moduleFactory;
    }

    public ComponentModuleInvoker(String moduleStr, Method targetMethod, Class<?> dynaTypeModuleFactoryClass, boolean enableForceGC) {
        super(targetMethod, enableForceGC, false);
        this.moduleName = moduleStr;
        // asSubclass throws ClassCastException when the given class is not a WXModule subclass, so
        // a wrong class fails here rather than at build time.
        this.moduleFactory = new DynaTypeModuleFactory<>(dynaTypeModuleFactoryClass.asSubclass(WXModule.class));
    }

    public Invoker getMethodInvoker(String method) {
        return moduleFactory.getMethodInvoker(method);
    }

    public String[] getMethods() {
        return moduleFactory.getMethods();
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException {
        super.invoke(target, args);
        if (target instanceof WXComponent) {
            try {
                WXComponent component = (WXComponent) target;

                // A singleton-context component keeps the first module attached under this name,
                // and later invocations return without building another.
                if (component instanceof ISingletonContext && component.getModule(moduleName) != null) {
                    return null;
                }
                WXModule module;
                // The call's arguments are handed to the factory before buildInstance, so each
                // build sees the arguments of its own invocation.
                moduleFactory.setArgs(args);
                module = moduleFactory.buildInstance();

                if (module instanceof FastComponentModule) {
                    ((FastComponentModule) module).setComponent((WXComponent) target);
                }
                component.addModule(moduleName, module);
                module.setModuleName(moduleName);
            } catch (Exception e) {
                FastLogUtils.e("FastModuleInvoker", "create component module error");
            }
        }
        return null;
    }
}
