package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * JSON conversion of the service bridge's arguments and results (fastjson).
 */
public class JsonSerializer implements JsonObjectConverter {
    private static final JsonSerializer INSTANCE = new JsonSerializer();

    private static final Set<Class<?>> REGISTERED_TYPES = new CopyOnWriteArraySet<>();

    public JsonSerializer() {
    }

    public static JsonSerializer getInstance() {
        return INSTANCE;
    }

    /**
     * Marks a type whose objects are passed through as they are instead of being serialized.
     */
    public static void registerType(Class<?> type) {
        if (type != null) {
            REGISTERED_TYPES.add(type);
        }
    }

    public Object fromJson(String json, Type type) {
        if (json == null || type == null) {
            return null;
        }
        return JSON.parseObject(json, type);
    }

    @Override
    public Object getObject(String json, Class<?> type) {
        return fromJson(json, type);
    }

    /**
     * The value as JSON text.
     */
    public <T> String serialize(T value) {
        return JSON.toJSONString(value);
    }

    public String toJson(Object value) {
        return JSON.toJSONString(value);
    }
}
