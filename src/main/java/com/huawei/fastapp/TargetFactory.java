/*
 * Turns an invocation target into a ValueParser. PendingIntent and Class instances get built-in
 * wrappers, and other objects are matched by their exact runtime class against creators added
 * through registerFactory, so subclasses of a registered class don't match. Unmatched objects
 * yield null, and a null target throws at getClass.
 */
package com.huawei.fastapp;

import android.app.PendingIntent;

import java.util.HashMap;
import java.util.Map;

public class TargetFactory {

    private static Map<Class<?>, TargetCreator> targetFactories = new HashMap<>();

    public static ValueParser createTarget(Object invokeTarget) {
        if (invokeTarget instanceof PendingIntent) {
            return new PendingIntentTarget((PendingIntent) invokeTarget);
        } else if (invokeTarget instanceof Class) {
            return new ClassBeanFactory((Class) invokeTarget);
        } else {
            TargetCreator targetCreator = targetFactories.get(invokeTarget.getClass());
            if (targetCreator != null) {
                return targetCreator.createTarget(invokeTarget);
            }
        }
        return null;
    }

    public static void registerFactory(Class<?> targetClazz, TargetCreator targetCreator) {
        // Registering the same class again replaces the earlier creator.
        targetFactories.put(targetClazz, targetCreator);
    }

    public static abstract class TargetCreator {
        public abstract ValueParser createTarget(Object targetObject);
    }
}
