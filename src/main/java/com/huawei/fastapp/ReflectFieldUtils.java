package com.huawei.fastapp;

import java.lang.reflect.Field;

public class ReflectFieldUtils {
    public static Field[] getFields(Class arg0) {
        return null;
    }

}
