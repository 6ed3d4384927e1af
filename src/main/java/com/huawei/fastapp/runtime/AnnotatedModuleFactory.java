/*
 * Builds a map from exposed names to invokers by reflecting over a module class. Public methods
 * marked JSCanvasMethod become ReflectMethodInvoker entries, and declared fields marked
 * JSCanvasField become FieldInvoker entries. Annotation flags turn into name prefixes, so a caller
 * finds cached or cache-run members by looking up the prefixed key. getMethodInvoker and
 * getMethods both build the map on first use and then serve from it, while creating module
 * instances is left to ArgsModuleFactory.
 */
package com.huawei.fastapp.runtime;

import com.huawei.fastapp.FieldInvoker;
import com.huawei.fastapp.ReflectMethodInvoker;
import com.huawei.fastapp.api.module.canvas.annotation.JSCanvasField;
import com.huawei.fastapp.api.module.canvas.annotation.JSCanvasMethod;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.common.WXModule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An implementation for TypeModuleFactory,
 * which parses {@link JSCanvasMethod} {@link JSCanvasField} into invokers and supports cacheRun
 * @param <T> module type
 */
public class AnnotatedModuleFactory<T extends WXModule> extends ArgsModuleFactory<T> {

    /**
     * Null until the first lookup; once loadInvokers sets it, it is never rebuilt, so annotations
     * are read once per factory.
     */
    Map<String, Invoker> methodInvokers;

    public AnnotatedModuleFactory(Class<T> clazz) {
        super(clazz);
    }

    private void registerAnnotatedMethods(HashMap<String, Invoker> methodList) {
        Method[] methods = mClazz.getMethods();
        for (Method method : methods) {
            Annotation[] annotations = method.getDeclaredAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation == null) {
                    continue;
                }
                if (annotation instanceof JSCanvasMethod) {
                    String name;
                    JSCanvasMethod annotationCanvasMethod = (JSCanvasMethod) annotation;
                    // An alias of "_" means the Java method name is used; any other alias replaces
                    // it.
                    if ("_".equals(annotationCanvasMethod.alias())) {
                        name = method.getName();
                    } else {
                        name = ((JSCanvasMethod) annotation).alias();
                    }
                    // Prefixes stack in a fixed order: a method with alias "draw" and both
                    // cacheRun and isCache set is stored as "__CACHE____CRun__draw".
                    if (annotationCanvasMethod.cacheRun()) {
                        name = "__CRun__" + name;
                    }
                    if (annotationCanvasMethod.isCache()) {
                        name = "__CACHE__" + name;
                    }

                    // A later method that ends up with the same key overwrites the earlier entry
                    // in the map.
                    methodList.put(name, new ReflectMethodInvoker(method));
                    break; // only the first matching annotation is used
                }
            }
        }
    }

    /**
     * Fills a local map and publishes it only at the end, so methodInvokers becomes non-null even
     * when reflection throws partway through.
     */
    private void loadInvokers() {
        if (WXEnvironment.isApkDebugable()) {
            FastAppLog.debug("TypeModuleFactory", "extractMethodNames:" + mClazz.getSimpleName());
        }
        HashMap<String, Invoker> assemblianInvokerHashMap = new HashMap<String,Invoker>(20);
        try {
            // methods first, then fields

            registerAnnotatedMethods(assemblianInvokerHashMap);
            // getDeclaredFields covers only this class's own fields of any visibility, whereas
            // getMethods above also returned inherited public methods.
            Field[] fields = mClazz.getDeclaredFields();
            String name;
            for (Field field : fields) {
                Annotation[] annotations = field.getDeclaredAnnotations();
                for (Annotation annotation : annotations) {
                    if (annotation == null) {
                        continue;
                    }

                    if (annotation instanceof JSCanvasField) {
                        JSCanvasField annotationCanvasField = (JSCanvasField) annotation;
                        if ("_".equals(annotationCanvasField.alias())) {
                            name = field.getName();
                        } else {
                            name = ((JSCanvasField) annotation).alias();
                        }
                        if (annotationCanvasField.cacheRun()) {
                            name = "__CRun__" + name;
                        }
                        // Field keys always start with "__FIELD__", and the cacheRun prefix sits
                        // inside it: field "width" with both flags becomes
                        // "__FIELD____CACHE____CRun__width". This also keeps a field from clashing
                        // with a method of the same name.
                        if (annotationCanvasField.isCache()) {
                            name = "__FIELD____CACHE__" + name;
                        } else {
                            name = "__FIELD__" + name;
                        }

                        assemblianInvokerHashMap.put(name, new FieldInvoker(field, annotationCanvasField.cacheRun()));
                        break; // only the first matching annotation is used
                    }
                }
            }
        } catch (Throwable e) {
            // Reflection errors are logged and swallowed, and whatever entries were added before
            // the throw are still published below.
            FastAppLog.error("[WXModuleManager] extractMethodNames:", e);
        }

        methodInvokers = assemblianInvokerHashMap;
    }

    @Override
    public Invoker getMethodInvoker(String methodName) {
        // Builds the map lazily on the first lookup; an unknown name returns null from the map.
        if (methodInvokers == null) {
            loadInvokers();
        }

        return methodInvokers.get(methodName);
    }

    @Override
    public String[] getMethods() {
        if (methodInvokers == null) {
            loadInvokers();
        }
        // Callers get the prefixed keys, such as "__FIELD__width", not the bare member names, in
        // HashMap iteration order.
        Set<String> keySet = methodInvokers.keySet();
        String[] result = new String[keySet.size()];
        return keySet.toArray(result);
    }
}
