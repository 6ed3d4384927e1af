/*
 * Non-instantiable helper passing field lookup for a class straight to
 * ReflectFieldUtils.getFields.
 */
package com.huawei.appgallery.foundation.reflect;

import com.huawei.fastapp.ReflectFieldUtils;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Field[] getDeclaredFields(Class clazz) {
        return ReflectFieldUtils.getFields(clazz);
    }
}
