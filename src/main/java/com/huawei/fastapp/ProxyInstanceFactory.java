package com.huawei.fastapp;

/**
 * Makes the instance of a remote module's class: a proxy whose calls go through the invoker. One
 * instance per class is kept in the loader's object map and reused.
 */
public class ProxyInstanceFactory {
    public static <T> T create(ClassObjectMap objectMap, TargetClassInfo targetClassInfo, RequestInvoker invoker) {
        Class<?> type = targetClassInfo.getTargetClass();
        Object instance = objectMap.get(type);
        if (instance == null) {
            // -1: no remote object id yet, the call goes to the module itself.
            instance = ProxyFactory.createProxy(invoker, new Class[]{type}, -1);
            objectMap.put(type, instance);
        }
        return (T) instance;
    }

}
