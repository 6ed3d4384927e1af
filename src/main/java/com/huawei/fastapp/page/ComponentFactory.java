/*
 * Creates objects from a registered type key. register maps a type to a fully qualified class
 * name, and create loads that class by reflection and calls its no-argument constructor.
 */
package com.huawei.fastapp.page;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;

/**
 * 网页组件工厂实现类 
 */
public class ComponentFactory {
    private static final String TAG = "ComponentFactory";

    /**
     * Registering the same type a second time replaces the earlier class name.
     */
    private static HashMap<String, String> classList = new HashMap<String, String>();

    /**
     * 网页组件种类.
     */
    public interface ComponentKind {
        int STATE_ONE = 1;
        int STATE_TWO = 2;
    }


    /**
     * <p>注册一个类.</p>
     *
     * @param type 注册类型
     * @param className 完整的类名
     */
    public static void register(String type, String className) {
        classList.put(type, className);
    }

    /**
     * <p>创建实例对象.</p>
     *
     * @param type 注册的类型
     * @return 返回创建的对象
     */
    public static Object create(String type) {
        Object obj = null;
        String className = classList.get(type);

        if (className == null) {
            return null;
        }

        // An unregistered type returns null without logging. A class that cannot be loaded or
        // instantiated is logged and also yields null.
        try {
            Class<?> clazz = Class.forName(className);
            obj = clazz.newInstance();
        } catch (Exception e) {
            FastAppLog.error(TAG, e.toString());
        }

        return obj;
    }
}
