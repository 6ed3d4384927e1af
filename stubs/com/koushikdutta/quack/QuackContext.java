// Stand-in for the Quack JavaScript engine (QuickJS binding; not served by any registry). The engine is not rebuilt: objects keep the properties set on them, scripts evaluate to undefined (null).
package com.koushikdutta.quack;

import java.util.HashMap;
import java.util.Map;

public final class QuackContext implements AutoCloseable {
    private final JavaScriptObject globalObject;
    private final Map<Class, QuackCoercion> javaScriptToJavaCoercions = new HashMap<>();
    private boolean closed;

    private QuackContext() {
        globalObject = new JavaScriptObject(this);
    }

    public static QuackContext create() {
        return new QuackContext();
    }

    public static QuackContext create(boolean useQuickJS) {
        return new QuackContext();
    }

    public JavaScriptObject getGlobalObject() {
        return globalObject;
    }

    /** There is no interpreter: every script evaluates to undefined. */
    public Object evaluate(String script) {
        checkOpen();
        return null;
    }

    public Object evaluate(String script, String fileName) {
        return evaluate(script);
    }

    public JavaScriptObject evaluateForJavaScriptObject(String script) {
        checkOpen();
        return new JavaScriptObject(this);
    }

    public JavaScriptObject evaluateForJavaScriptObject(String script, String fileName) {
        return evaluateForJavaScriptObject(script);
    }

    /** Compiles a script into a function without running it; the function, called, returns undefined. */
    public JavaScriptObject compileFunction(String script, String fileName) {
        checkOpen();
        return new JavaScriptObject(this);
    }

    public <T, F> void putJavaScriptToJavaCoercion(Class<T> clazz, QuackCoercion<T, F> coercion) {
        javaScriptToJavaCoercions.put(clazz, coercion);
    }

    @SuppressWarnings("unchecked")
    public <T> T coerceJavaScriptToJava(Class<T> clazz, Object o) {
        if (o == null) {
            return null;
        }
        QuackCoercion coercion = javaScriptToJavaCoercions.get(clazz);
        if (coercion != null) {
            return (T) coercion.coerce(clazz, o);
        }
        if (clazz.isInstance(o)) {
            return clazz.cast(o);
        }
        return null;
    }

    public Object coerceJavaToJavaScript(Object o) {
        return o;
    }

    public boolean isClose() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("QuackContext is closed");
        }
    }
}
