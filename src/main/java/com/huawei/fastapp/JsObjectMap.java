/*
 * A HashMap that turns quack JavaScript values into plain Java collections as they are put. Arrays
 * become ArrayLists and other objects become nested JsObjectMaps, recursively. Non-object values
 * pass through unchanged, and a null JavaScriptObject is stored as null.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.koushikdutta.quack.JSValue;
import com.koushikdutta.quack.JavaScriptObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsObjectMap extends HashMap<String, Object> {
    private Object convertValue(JavaScriptObject value) {
        if (value == null) {
            return null;
        }
        if (value.isArray()) {
            return toList(value);
        }
        return toMap(value);
    }

    private List toList(JavaScriptObject javaScriptObject) {
        List list = new ArrayList();
        JSValue jsValue = javaScriptObject.asJSValue();
        // Each array element that is itself a JS object is converted recursively, and primitives
        // are added as they come.
        for (Object next : jsValue.asIterable(Object.class)) {
            if (next instanceof JavaScriptObject) {
                next = convertValue((JavaScriptObject) next);
            }
            list.add(next);
        }
        return list;
    }

    private Map toMap(JavaScriptObject javaScriptObject) {
        Map map = new JsObjectMap();
        // Keys come from calling the JS Object.keys function on the object. Every value is stored
        // through put, so nested objects are converted too.
        JavaScriptObject keys = ((JavaScriptObject) javaScriptObject.quackContext.evaluateForJavaScriptObject("Object.keys").call(javaScriptObject));
        for (String key : keys.asJSValue().asIterable(String.class)) {
            map.put(key, javaScriptObject.get(key));
        }
        return map;
    }

    @Nullable
    @Override
    public Object put(String key, Object value) {
        return super.put(key, value instanceof JavaScriptObject ? convertValue((JavaScriptObject) value) : value);
    }
}
