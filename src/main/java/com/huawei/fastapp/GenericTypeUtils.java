package com.huawei.fastapp;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Canonical generic types and their raw classes (gson's type helpers do the work).
 */
public class GenericTypeUtils {
    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static Class<?> getRawClass(Type type) {
        return $Gson$Types.getRawType(type);
    }

}
