package com.huawei.fastapp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * A PropertyProxy wraps a dynamic proxy and lets a program get and set
 * property values dynamically using the get() and set() methods.
 */
public class PropertyProxy implements WritableActivityResultAccessor {
    private final InvocationHandler handler;
    private final Map<String, Method> methodMap;
    private final Map<String, Object> valueMap;

    /**
     * proxy must be a java.lang.reflect.Proxy instance; getInvocationHandler throws
     * IllegalArgumentException otherwise.
     */
    PropertyProxy(Object proxy) {
        this.handler = Proxy.getInvocationHandler(proxy);
        Class<?> parentClass = proxy.getClass();
        Method[] methods = parentClass.getMethods();
        this.methodMap = mapMethodsByName(methods);
        this.valueMap = new HashMap<String, Object>();
    }

    /**
     * Create a map of string method names to method instances.
     */
    private static Map<String, Method> mapMethodsByName(Method[] methods) {
        // Methods are keyed by name only; for overloaded names, the last one returned by
        // getMethods is kept.
        Map<String, Method> map = new HashMap<String, Method>();
        for (Method method : methods) {
            map.put(method.getName(), method);
        }
        return map;
    }

    /**
     * <p>Returns the value of a named property.</p>
     *
     * @param propertyName
     *            Property name as a String.
     * @return Object value of the property.
     */
    @Override
    public Object get(String propertyName) {
        // Values stored through set() take precedence; a stored null falls through to the getter.
        Object valueObject = valueMap.get(propertyName);
        if (valueObject != null) {
            return valueObject;
        } else {
            // getX is tried first, then isX for boolean-style properties.
            propertyName = PropertyCopier.capitalize(propertyName);
            String methodName = "get" + propertyName;
            Method method = methodMap.get(methodName);
            if (method == null) {
                methodName = "is" + propertyName;
                method = methodMap.get(methodName);
            }

            Object obj = null;
            try {
                // The handler itself is passed as the proxy, with no arguments. Any error,
                // including no matching method, yields null.
                obj = handler.invoke(handler, method, null);
            } catch (Throwable throwable) {
                // ignored, null is returned
            }
            return obj;
        }
    }

    /**
     * <p>Set the value of a named property.</p>
     *
     * @param propertyName
     *            Property name as a String.
     * @param value
     *            The new value of the property.
     */
    @Override
    public void set(String propertyName, Object value) {
        // The value is only stored in valueMap; the proxied object is never called.
        this.valueMap.put(propertyName, value);
    }
}
