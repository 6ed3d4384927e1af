package com.huawei.fastapp;

/**
 * Creates the instance a service route names: its target class through the no-arg constructor
 * (ObjectCreator); null when there is no class or it cannot be created.
 */
public class InstanceFactory {
    @SuppressWarnings("unchecked")
    public static <T> T create(TargetClassInfo classInfo) {
        if (classInfo == null || classInfo.getTargetClass() == null) {
            return null;
        }
        return (T) ObjectCreator.create(classInfo.getTargetClass());
    }

}
