package com.huawei.flexiblelayout.parser.expr;

/**
 * Receives the value of an expression evaluated asynchronously. It is also the engine's own value
 * callback, whose onResult passes the value on to onValue.
 */
public interface ValueCallback extends com.huawei.fastapp.ValueCallback<Object> {
    void onValue(Object value);

    @Override
    default void onResult(Object value) {
        onValue(value);
    }
}
