// Stand-in for the Quack JavaScript engine (QuickJS binding; not served by any registry). The engine is not rebuilt: objects keep the properties set on them, scripts evaluate to undefined (null).
package com.koushikdutta.quack;

import java.util.ArrayList;
import java.util.List;

public class JSValue {
    private final QuackContext quackContext;
    private final Object value;

    public JSValue(QuackContext quackContext, Object value) {
        this.quackContext = quackContext;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T as(Class<T> clazz) {
        return quackContext.coerceJavaScriptToJava(clazz, value);
    }

    /** Iterates the indexed elements 0..length-1 of an array-like object. */
    public <T> Iterable<T> asIterable(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (value instanceof JavaScriptObject) {
            JavaScriptObject jo = (JavaScriptObject) value;
            Object length = jo.get("length");
            int n = length instanceof Number ? ((Number) length).intValue() : 0;
            for (int i = 0; i < n; i++) {
                Object item = jo.get(i);
                list.add(clazz.isInstance(item) ? clazz.cast(item) : quackContext.coerceJavaScriptToJava(clazz, item));
            }
        }
        return list;
    }
}
