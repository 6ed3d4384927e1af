/*
 * Enumerates five kinds of JavaScript value: string, object, array buffer, JSON array and empty.
 */
package com.huawei.fastapp;

public enum JsValueType {
    STRING,
    OBJECT,
    ARRAY_BUFFER,
    JSON_ARRAY,
    EMPTY
}
