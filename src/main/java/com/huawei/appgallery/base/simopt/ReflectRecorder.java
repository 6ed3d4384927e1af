/*
 * Hook that ReflectUtil calls before every reflective invocation; record does nothing.
 */
package com.huawei.appgallery.base.simopt;

import java.lang.reflect.Method;

/**
 * ReflectRecorder
 */
public class ReflectRecorder {
    public static void record(Object object, Method method) {}
}
