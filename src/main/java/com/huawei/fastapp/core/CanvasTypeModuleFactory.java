/*
 * Supplies the Weex bridge with invokers for a module class whose callable members carry canvas
 * annotations. On the first call to getMethodInvoker or getMethods it scans the class once. It
 * maps annotated public methods to ReflectMethodInvoker and annotated declared fields to
 * FieldInvoker, and caches that map. Both lookups then read the same map, keyed by names whose
 * prefixes encode the annotation flags.
 */
package com.huawei.fastapp.core;

import com.huawei.fastapp.FieldInvoker;
import com.huawei.fastapp.ReflectMethodInvoker;
import com.huawei.fastapp.api.module.canvas.annotation.JSCanvasField;
import com.huawei.fastapp.api.module.canvas.annotation.JSCanvasMethod;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.WXModule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * the factory used for creating module instance and return the module method
 * It is like {@link com.taobao.weex.common.TypeModuleFactory} but support canvasModule
 *
 * @param <T> module type
 */
public class CanvasTypeModuleFactory<T extends WXModule> extends DynaTypeModuleFactory<T> {

    /**
     * Name-to-invoker table, null until the first lookup; once assigned it is never rebuilt.
     */
    Map<String, Invoker> methodMap;

    public CanvasTypeModuleFactory(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public Invoker getMethodInvoker(String name) {
        // Built on first request; a name that is not in the map returns null.
        if (methodMap == null) {
            generateMethodMap();
        }
        return methodMap.get(name);
    }

    @Override
    public String[] getMethods() {
        if (methodMap == null) {
            generateMethodMap();
        }
        final Set<String> keys = methodMap.keySet();
        // The order follows HashMap iteration, not declaration order.
        return keys.toArray(new String[keys.size()]);
    }

    private void generateMethodMap() {
        if (WXEnvironment.isApkDebugable()) {
            FastLogUtils.d("TypeModuleFactory", "extractMethodNames:" + mClazz.getSimpleName());
        }
        // Filled locally and assigned to the field only after both scans finish.
        HashMap<String,Invoker> methodMap= new HashMap<>(20);
        try {
            // canvas methods
            collectCanvasMethods(methodMap);
            // canvas attributes
            for (Field draw : mClazz.getDeclaredFields()) {
                for (Annotation annotation : draw.getDeclaredAnnotations()) {
                    if (annotation == null) {
                        continue;
                    }
                    if (annotation instanceof JSCanvasField) {
                        JSCanvasField jsCanvasField = (JSCanvasField) annotation;
                        // An alias of "_" means the Java field name itself is the key.
                        String name = "_".equals(jsCanvasField.alias())? draw.getName() : jsCanvasField.alias();
                        if (jsCanvasField.cacheRun()) {
                            name = "__CRun__" + name;
                        }
                        // The field prefix is added after the cache-run prefix. For example, field
                        // fillStyle with cacheRun and isCache set becomes
                        // "__FIELD____CACHE____CRun__fillStyle"; with neither flag it becomes
                        // "__FIELD__fillStyle".
                        if (jsCanvasField.isCache()) {
                            name = "__FIELD____CACHE__" + name;
                        } else {
                            name = "__FIELD__" + name;
                        }
                        // A later member that produces the same key replaces the earlier entry.
                        methodMap.put(name, new FieldInvoker(draw, jsCanvasField.cacheRun()));
                        // Only the first JSCanvasField annotation on a field is used.
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            FastLogUtils.e("[WXModuleManager] extractMethodNames:", e);
        }
        this.methodMap = methodMap;
    }

    private void collectCanvasMethods(HashMap<String,Invoker> methodMap) {
        Method[] methods = mClazz.getMethods();
        for (Method method : methods) {
            for (Annotation annotation : method.getDeclaredAnnotations()) {
                if (annotation == null) {
                    continue;
                }
                if (annotation instanceof JSCanvasMethod) {
                    JSCanvasMethod jsCanvasMethod = (JSCanvasMethod) annotation;
                    // Same alias rule as for fields. A method key gets no prefix when neither flag
                    // is set, so an un-flagged fillRect is stored as "fillRect".
                    String name = "_".equals(jsCanvasMethod.alias())? method.getName() : jsCanvasMethod.alias();
                    if (jsCanvasMethod.cacheRun()) {
                        name = "__CRun__" + name;
                    }
                    if (jsCanvasMethod.isCache()) {
                        // With both flags set, fillRect becomes "__CACHE____CRun__fillRect",
                        // because the cache prefix is added last.
                        name = "__CACHE__" + name;
                    }
                    methodMap.put(name, new ReflectMethodInvoker(method));
                    break;
                }
            }
        }
    }
}
