package com.huawei.fastapp;

import java.lang.reflect.Type;

public class TypeUtils2 {
    public static Type canonicalize(Type arg0) {
        return null;
    }

    public static Type getRawClass(Type arg0) {
        return null;
    }

}
