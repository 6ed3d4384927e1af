package com.huawei.fastapp;

import java.lang.reflect.Field;

public class FieldInvoker {
    public FieldInvoker(Field arg0, boolean arg1) {
    }

}
