/*
 * Wraps one fastjson JSONObject for keyed reads and writes through getString, getInt,
 * getTypedObject and put. toJson, getObject and getObjectByType do not touch that object and work
 * through static JSON calls instead.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

/**
 * Implementation of the json interface backed by a fastjson JSONObject.
 */
public class JsonWrapper implements JsonInterface {
    private final JSONObject json;

    public JsonWrapper() {
        this.json = new JSONObject();
    }

    public JsonWrapper(String s) {
        // A null string gives an empty object instead of being passed to the parser.
        this.json = s == null ? new JSONObject() : JSON.parseObject(s);
    }

    @Override
    public String getString(String key) {
        return json.getString(key);
    }

    @Override
    public String toJson(Object object) {
        // Strings pass through unchanged rather than being serialized as quoted JSON. For example,
        // abc stays abc instead of becoming "abc" with quotes.
        if (object instanceof String) {
            return object.toString();
        }
        return JSON.toJSONString(object);
    }

    @Override
    public int getInt(String key) {
        // getIntValue yields 0 for a missing key, so absence and a stored 0 look the same.
        return json.getIntValue(key);
    }

    @Override
    public <T> T getObject(String jsonText, Class<T> clazz) {
        return JSON.parseObject(jsonText, clazz);
    }

    @Override
    public <T> T getObjectByType(String jsonText, Type type) {
        return JSON.parseObject(jsonText, type);
    }

    @Override
    public <T> T getTypedObject(String key, Class<T> clazz) {
        return json.getObject(key, clazz);
    }

    @Override
    public void put(String key, Object value) {
        json.put(key, value);
    }

    @Override
    public String toString() {
        return json.toJSONString();
    }
}
