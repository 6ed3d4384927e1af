// Stand-in for the JS bridge's module factory (com.taobao.weex.common.TypeModuleFactory): builds a
// module of one class and finds its @JSMethod methods (and @JSField fields) by name.
package com.taobao.weex.common;

import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.FieldInvoker;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.MethodInvoker;
import com.taobao.weex.bridge.ModuleFactory;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TypeModuleFactory<T extends WXModule> implements ModuleFactory<T> {
    public static final String TAG = "TypeModuleFactory";

    protected Class<T> mClazz;

    protected Map<String, Invoker> mMethodMap;

    public TypeModuleFactory(Class<T> clz) {
        mClazz = clz;
    }

    private void generateMethodMap() {
        HashMap<String, Invoker> methodMap = new HashMap<>();
        try {
            for (Method method : mClazz.getMethods()) {
                for (Annotation anno : method.getDeclaredAnnotations()) {
                    if (anno instanceof JSMethod) {
                        JSMethod jsMethod = (JSMethod) anno;
                        String name = JSMethod.NOT_SET.equals(jsMethod.alias()) ? method.getName() : jsMethod.alias();
                        // methods of one name (overloads) stay joined: a call takes the one that takes its arguments
                        MethodInvoker invoker = new MethodInvoker(method, jsMethod.uiThread(), jsMethod.promise());
                        Invoker same = methodMap.get(name);
                        // Weex's own factory stores one MethodInvoker per name, so there a later
                        // annotated method of the same name replaces the earlier one instead of
                        // being joined to it.
                        methodMap.put(name, same instanceof MethodInvoker ? invoker.overloading((MethodInvoker) same) : invoker);
                        break;
                    }
                }
            }
            for (Class<?> c = mClazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    JSField jsField = field.getAnnotation(JSField.class);
                    if (jsField != null) {
                        field.setAccessible(true);
                        String name = JSField.NOT_SET.equals(jsField.alias()) ? field.getName() : jsField.alias();
                        if (!methodMap.containsKey(name)) {
                            methodMap.put(name, new FieldInvoker(field, jsField.uiThread(), jsField.readonly()));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            WXLogUtils.e("[WXModuleManager] extractMethodNames:", e);
        }
        mMethodMap = methodMap;
    }

    @Override
    public T buildInstance() throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        return mClazz.getDeclaredConstructor().newInstance();
    }

    @Override
    public String[] getMethods() {
        if (mMethodMap == null) {
            generateMethodMap();
        }
        Set<String> keys = mMethodMap.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    @Override
    public Invoker getMethodInvoker(String name) {
        if (mMethodMap == null) {
            generateMethodMap();
        }
        return mMethodMap.get(name);
    }

    public Class<T> getModuleClass() {
        return mClazz;
    }
}
