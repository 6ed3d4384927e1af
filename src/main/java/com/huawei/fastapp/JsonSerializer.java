package com.huawei.fastapp;

import java.lang.reflect.Type;

public class JsonSerializer {
    public JsonSerializer() {
    }

    public Object fromJson(String arg0, Type arg1) {
        return null;
    }

    public static KeyValueStore2 getInstance() {
        return null;
    }

    public static void registerType(Class<JsonWrapper> arg0) {
    }

    public <T> Object serialize(T arg0) {
        return null;
    }

    public Object toJson(Object arg0) {
        return null;
    }

}
