// Stand-in for the JS lite engine SDK (com.huawei.jslite, not served by any registry): one engine over a
// Quack context (itself a stand-in that evaluates every script to undefined). Globals set on the engine
// are kept and set on the context's global object.
package com.huawei.jslite;

import com.koushikdutta.quack.QuackContext;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class JsEngine {
    private static final Map<QuackContext, JsEngine> ENGINES = Collections.synchronizedMap(new WeakHashMap<>());

    private final JsContext jsContext;

    private final Map<String, Object> globals = new LinkedHashMap<>();

    private boolean destroyed;

    public JsEngine(JsContext jsContext) {
        this.jsContext = jsContext;
        ENGINES.put(jsContext.quackContext, this);
    }

    /** The engine that runs the given context, null if none. */
    public static JsEngine fromContext(QuackContext context) {
        return context == null ? null : ENGINES.get(context);
    }

    public JsContext getJsContext() {
        return jsContext;
    }

    public Object evaluate(String script) {
        return jsContext.quackContext.evaluate(script);
    }

    public <T> T coerce(Class<T> type, Object o) {
        return jsContext.quackContext.coerceJavaScriptToJava(type, o);
    }

    public void setGlobal(String name, Object value) {
        globals.put(name, value);
        jsContext.quackContext.getGlobalObject().set(name, value);
    }

    public void setGlobalObject(String name, Object value) {
        setGlobal(name, value);
    }

    public Object getGlobal(String name) {
        return jsContext.quackContext.getGlobalObject().get(name);
    }

    /** The globals set through this engine, by name. */
    public Map<String, Object> getGlobals() {
        return Collections.unmodifiableMap(globals);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            ENGINES.remove(jsContext.quackContext);
            jsContext.quackContext.close();
        }
    }
}
