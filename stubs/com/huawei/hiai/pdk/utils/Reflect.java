// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: reflection helper: creates an instance of a named class and calls its methods.
package com.huawei.hiai.pdk.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {
    private final Object target;

    private Reflect(Object target) {
        this.target = target;
    }

    public Call call(String methodName, Class<?>... parameterTypes) throws ReflectiveOperationException {
        return new Call(target, target.getClass().getMethod(methodName, parameterTypes));
    }

    /**
     * One bound method of the created instance.
     */
    public static class Call {
        private final Object target;

        private final Method method;

        Call(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        public Object invoke(Object... args) throws ReflectiveOperationException {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw new ReflectiveOperationException(e.getCause());
            }
        }
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor.
     */
    public static class Builder {
        private final Class<?> clazz;

        private Builder(Class<?> clazz) {
            this.clazz = clazz;
        }

        public static Builder on(String className, ClassLoader loader) throws ReflectiveOperationException {
            return new Builder(Class.forName(className, true, loader));
        }

        public Reflect create() throws ReflectiveOperationException {
            return new Reflect(clazz.getDeclaredConstructor().newInstance());
        }
    }
}
