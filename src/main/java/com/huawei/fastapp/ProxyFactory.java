package com.huawei.fastapp;

import com.huawei.hmf.annotation.NamedMethod;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds local proxies of remote objects: each call on the proxy is sent through the invoker as a
 * remote call on the object with the given id.
 */
public class ProxyFactory {
    public static Object createProxy(RequestInvoker invoker, Class[] interfaces, long objectId) {
        final RemoteInvoker remote = new RemoteInvoker(invoker);
        remote.setCallerId(objectId);
        return Proxy.newProxyInstance(ProxyFactory.class.getClassLoader(), interfaces, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return "RemoteProxy@" + objectId;
                    }
                }
                // The call is named by the method's @NamedMethod name when it has one.
                NamedMethod named = method.getAnnotation(NamedMethod.class);
                String name = named != null ? named.value() : method.getName();
                ParamSpec<?> returnType = method.getReturnType() == void.class
                    ? null : ParamSpec.ofType(method.getGenericReturnType());
                return remote.invoke(method.getDeclaringClass().getName(), name, returnType, args);
            }
        });
    }

}
