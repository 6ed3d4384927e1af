/*
 * Abstraction over a JSON object, covering typed reads by key, put for writes, and serialization
 * of values or the whole object.
 */
package com.huawei.fastapp;

import java.lang.reflect.Type;

/**
 * JsonInterface
 *
 */
public interface JsonInterface {

    int getInt(String key);

    String getString(String key);

    void put(String key, Object obj);

    String toJson(Object obj);

    <T> T getObject(String key, Class<T> clazz);

    <T> T getTypedObject(String key, Class<T> clazz);

    <T> T getObjectByType(String key, Type type);

    String toString();
}
