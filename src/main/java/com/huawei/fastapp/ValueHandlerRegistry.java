/*
 * Holds static, process-wide lookup state: a map from value class to PropertyAccessor and one
 * optional FallbackResolver. findHandler returns the accessor of a registered class the object is
 * an instance of. register replaces any accessor already mapped to the same class. resolveFallback
 * delegates to the resolver, or yields null when none is set. The class also offers case-tolerant
 * field reads on quick card data and string conversion with a default.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 组件注册表
 *
 */
public class ValueHandlerRegistry {
    private static FallbackResolver fallbackResolver;
    private static final Map<Class, PropertyAccessor> registry = new HashMap<>();

    /**
     * findHandler
     *
     * @param object object
     */
    @SuppressWarnings("unchecked")
    public static <T> PropertyAccessor<T> findHandler(T object) {
        // HashMap order is unspecified, so when an object matches several registered classes, such
        // as a subclass and its parent, which accessor wins is not fixed. A null object matches
        // nothing and yields null.
        for (Map.Entry<Class, PropertyAccessor> entry : registry.entrySet()) {
            if (entry.getKey().isInstance(object)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 获取 value
     *
     * @param object object
     * @param name   名称
     */
    public static Object getFieldIgnoreCase(com.huawei.quickcard.base.interfaces.IQuickCardData object, @NonNull String name) {
        if (object == null) {
            return null;
        }

        // Tries the exact name, then lowercase, then uppercase with Locale.ENGLISH. For "userName"
        // it tries "userName", "username" and "USERNAME", so a key stored as "UserName" is not
        // found.
        Object value = object.get(name);
        if (value == null) {
            value = object.get(name.toLowerCase(Locale.ENGLISH));
            if (value == null) {
                value = object.get(name.toUpperCase(Locale.ENGLISH));
            }
        }
        return value;
    }

    /**
     * 注册
     *
     * @param type     值类型
     * @param accessor 读取、写入
     */
    public static <T> void register(Class<T> type, PropertyAccessor<T> accessor) {
        registry.put(type, accessor);
    }

    /**
     * setFallbackResolver
     *
     * @param resolver resolver
     */
    public static void setFallbackResolver(FallbackResolver resolver) {
        fallbackResolver = resolver;
    }

    /**
     * 值转字符串或者默认值
     *
     * @param value        值
     * @param defaultValue 默认值
     * @return 字符串
     */
    public static String toStringOrDefault(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof com.huawei.quickcard.base.interfaces.IQuickCardData) {
            // Quick card data is rendered through its toJSON form rather than its own toString.
            return ((com.huawei.quickcard.base.interfaces.IQuickCardData) value).toJSON().toString();
        } else {
            return value.toString();
        }
    }

    /**
     * resolveFallback
     *
     * @param value value
     */
    public static Object resolveFallback(Object value) {
        return fallbackResolver != null ? fallbackResolver.transform(value) : null;
    }
}
