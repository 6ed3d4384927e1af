/*
 * Maps component names to fully qualified class names and creates components by reflection, so
 * types can be registered from initializers without this class referring to them. createComponent
 * returns null for an unregistered name, or logs and returns null when instantiation throws.
 */
package com.huawei.fastapp.webapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

public class ComponentFactory {
    private static final String TAG = "ComponentFactory";
    private static HashMap<String, String> registry = new HashMap<>();

    public static Object createComponent(String componentName) {
        String className = registry.get(componentName);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            FastLogUtils.e(TAG, e.toString());
            return null;
        }
    }

    public static void register(String componentName, String className) {
        // A later register with the same name replaces the earlier class name.
        registry.put(componentName, className);
    }

    public interface Constants {
        int VALUE_ONE = 1;
        int VALUE_TWO = 2;
    }
}
