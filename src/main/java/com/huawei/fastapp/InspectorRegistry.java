/*
 * Holds at most one inspector class in a static map under a single fixed key, so registering again
 * replaces the previous class and unregistering clears it. createInspector builds a new instance
 * by reflection on each call. It returns null when nothing is registered or when instantiation
 * fails.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册查看器类 Register the inspector class
 *
 */

public class InspectorRegistry {
    private static final String TAG = "UserInfoInspectorRegister";

    private static Map<String, Class<? extends ViewController>> inspectorClasses = new HashMap<>();

    public static ViewController createInspector() {
        ViewController controller = null;
        Class<? extends ViewController> clazz = inspectorClasses.get(TAG);
        if (clazz != null) {
            try {
                controller = clazz.newInstance();
            } catch (InstantiationException e) {
                AppLogger.warnLog(TAG, "InstantiationException");
            } catch (IllegalAccessException e1) {
                AppLogger.warnLog(TAG, "IllegalAccessException");
            }
        }
        return controller;
    }

    public static void registerInspector(Class<? extends ViewController> controller) {
        inspectorClasses.put(TAG ,controller);
    }

    public static void unregisterInspector(){
        inspectorClasses.remove(TAG);
    }
}
