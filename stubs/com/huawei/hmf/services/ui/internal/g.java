// Stands in for the maker's module-binding framework (com.huawei.hmf.services.ui.internal) under a shrunk name: g is its ProtocolProxy: get() gives an object of a protocol interface
// whose setters store values that its getters return.
package com.huawei.hmf.services.ui.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class g<T> {
    private final Class<T> protocol;

    private final Map<String, Object> values = new HashMap<>();

    private T instance;

    public g(Class<T> protocol) {
        this.protocol = protocol;
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (instance == null) {
            instance = (T) Proxy.newProxyInstance(protocol.getClassLoader(), new Class<?>[] {protocol},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(g.this, args);
                        }
                        if (name.startsWith("set") && args != null && args.length == 1) {
                            values.put(name.substring(3), args[0]);
                            return null;
                        }
                        String key = name.startsWith("get") ? name.substring(3)
                            : name.startsWith("is") ? name.substring(2) : name;
                        Object value = values.get(key);
                        Class<?> type = method.getReturnType();
                        if (value == null && type.isPrimitive()) {
                            if (type == boolean.class) {
                                return false;
                            }
                            if (type == void.class) {
                                return null;
                            }
                            return type == long.class ? (Object) 0L : type == float.class ? (Object) 0f
                                : type == double.class ? (Object) 0d : (Object) 0;
                        }
                        return value;
                    }
                });
        }
        return instance;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
