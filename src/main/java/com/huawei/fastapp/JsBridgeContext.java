/*
 * Bridges a JsEngine to the PropertyBag interface: it evaluates scripts, reads and writes engine
 * globals, and runs several expressions in one engine call. Results whose type has a handler in
 * ValueHandlerRegistry are wrapped in a JsObjectAdapter carrying this context's id from
 * ScriptBridgeUtil, and values written back are wrapped the same way. Once the engine is null or
 * destroyed, evaluate, get, getValues, toJavaType and compileScript return null or empty results,
 * and set does nothing.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.jslite.JsEngine;
import com.huawei.quickcard.base.interfaces.JsObject;
import com.huawei.quickcard.quackjsadapter.JsObjectAdapter;
import com.koushikdutta.quack.JavaScriptObject;

import java.util.Arrays;
import java.util.Collection;

public class JsBridgeContext implements PropertyBag {
    private final JsEngine engine;

    public JsBridgeContext(JsEngine engine) {
        this.engine = engine;
    }
    /***
     * @param script 脚本
     * @param arguments 注入参数
     * @param datas 返回数据请求
     * @return js结果
     */
    @Override
    public Object call(@NonNull String script, @Nullable Collection<String> arguments, @Nullable Collection<String> datas) {
        // Delegates to ScopedExpressionEvaluator with this context, passing the argument and data
        // name collections through unchanged.
        return ScopedExpressionEvaluator.evaluate(this, script, arguments, datas);
    }

    @Override
    public int getId() {
        return ScriptBridgeUtil.getContextId(this);
    }

    @Override
    public void close() {
        // Destroys the engine only once; later calls see isClosed and do nothing.
        if (!isClosed()) {
            engine.destroy();
        }
    }

    public boolean isClosed() {
        return engine == null || engine.isDestroyed();
    }

    @Override
    public Object[] getValues(@NonNull String[] scripts) {
        if (isClosed()) {
            // A closed context yields an array of nulls with one slot per script, so callers can
            // still index results by position.
            return new Object[scripts.length];
        }
        return evaluateBatch(scripts);
    }

    private Object[] evaluateBatch(@NonNull String[] scripts) {
        StringBuilder batchScript = new StringBuilder("var ret=new Array();");
        for (int i = 0; i < scripts.length; i++) {
            // Builds one script so the engine is entered only once. For ["a","b.c"] it reads var
            // ret=new Array(); try{ret[0]=a}catch(err){}; try{ret[1]=b.c}catch(err){}; ret; and an
            // expression that throws only leaves its own slot unset.
            batchScript.append(" try{ret[").append(i).append("]=").append(scripts[i]).append("}catch(err){};");
        }
        batchScript.append("ret;");
        // The trailing ret; makes the array the script's value, which is cast to JavaScriptObject
        // and read by index.
        JavaScriptObject jo = (JavaScriptObject) engine.evaluate(batchScript.toString());
        Object[] result = new Object[scripts.length];
        for (int i = 0; i < scripts.length; i++) {
            Object o = jo.get(i);
            result[i] = wrapResult(o);
        }
        return result;
    }

    @Override
    public Object evaluate(@NonNull String script) {
        if (isClosed()) {
            return null;
        }
        return wrapResult(engine.evaluate(script));
    }

    public Object toJavaType(Class type, Object o) {
        return isClosed() ? null : engine.coerce(type, o);
    }

    @Override
    public void setProperty(String ref, Object data) {
        // setProperty and getProperty go straight to the engine, without the closed check that set
        // and get perform.
        engine.setGlobal(ref, data);
    }

    @Override
    public Object getProperty(String ref) {
        return engine.getGlobal(ref);
    }

    @Override
    public Object get(String ref) {
        if (isClosed()) {
            return null;
        }
        Object o = engine.getGlobal(ref);
        // A JsObject global is unwrapped to its original object before it is returned.
        if (o instanceof JsObject) {
            return ((JsObject)o).getOriginalObject();
        }
        return o;
    }

    private Object wrapResult(Object result) {
        // Java arrays become Lists before the handler lookup, so an array result is checked and
        // possibly wrapped as a List.
        if (result instanceof Object[]) {
            result = Arrays.asList((Object[]) result);
        }

        if (result == null) {
            return result;
        }

        PropertyAccessor propertyAccessor = ValueHandlerRegistry.findHandler(result);

        if (null != propertyAccessor) {
            // Wrapped results get a null path, unlike values stored through set, which record the
            // global name.
            result = new JsObjectAdapter(result, null, getId());
        }

        return result;
    }

    @Override
    public void set(String s, Object o) {
        if (isClosed()) {
            return;
        }
        if (o instanceof JsObjectAdapter) {
            // An adapter that already exists is re-pointed at the new global name and this context
            // id instead of being wrapped again.
            final JsObjectAdapter adapter = (JsObjectAdapter) o;
            adapter.setPath(s);
            adapter.setContextId(getId());
            engine.setGlobal(s, adapter);
        } else {
            boolean needAdapt = false;
            if (o != null) {
                PropertyAccessor propertyAccessor = ValueHandlerRegistry.findHandler(o);
                needAdapt = null != propertyAccessor;
            }
            engine.setGlobal(s, needAdapt ?
                    new JsObjectAdapter(o, s, getId()) : o);
        }
    }

    @Nullable
    public JavaScriptObject compileScript(@NonNull String script) {
        // Returns null when closed; otherwise compiles the script through the engine's Quack
        // context.
        return isClosed() ? null : engine.getJsContext().quackContext
                .compileFunction(script, "?");
    }

    public JsEngine getEngine() {
        return engine;
    }
}
