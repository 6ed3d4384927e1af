/*
 * Keeps a list of callback classes. initAll creates each one through its no-argument constructor
 * and invokes it, in registration order.
 */
package com.huawei.fastapp;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BackGroundTaskManager {
    private static final String TAG = "BackGroundTaskManager";

    private static List<Class<? extends SimpleCallback>> taskClasses = new ArrayList<>();

    public static void initAll() {
        // A class without a public no-arg constructor, or one whose invoke throws, is logged and
        // skipped, and the remaining classes still run.
        for (Class cls: taskClasses) {
            try {
                Constructor constructor = cls.getConstructor();
                SimpleCallback callback2 = (SimpleCallback) constructor.newInstance();

                callback2.invoke();
            } catch (Exception e) {
                AppLogger.warnLog(TAG, "init BackGroundTask failed: " + e.toString());
            }
        }
    }

    public static void registerTask(Class<? extends SimpleCallback> cls) {
        if (cls != null && !taskClasses.contains(cls)) {
            taskClasses.add(cls);
        }
    }


}
