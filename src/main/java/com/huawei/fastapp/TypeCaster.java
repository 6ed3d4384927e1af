package com.huawei.fastapp;

import java.lang.reflect.Type;

public class TypeCaster {
    public Object cast(Type arg0) {
        return null;
    }

}
