/*
 * Adapts a ScriptContext to the ScriptSession interface. Once the context reports closed, reads
 * return null or an empty array and writes do nothing. getValues batches several expressions into
 * one script and evaluates it in a single call.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.koushikdutta.quack.JavaScriptObject;

import java.util.Collection;

public class JsContextImpl implements ScriptSession {

    private static final String TAG = "QContext";

    private final ScriptContext scriptContext;

    public JsContextImpl(@NonNull ScriptContext scriptContext) {
        this.scriptContext = scriptContext;
    }

    @Override
    public Object call(@NonNull String funcName, @Nullable Collection<String> argList,
                       @Nullable Collection<String> valueList) {
        // The work is delegated to ScopedExpressionEvaluator, with this session passed as the
        // context it evaluates against.
        return ScopedExpressionEvaluator.evaluate(this, funcName, argList, valueList);
    }

    @Override
    public void close() {
        scriptContext.release();
    }

    @Override
    public Object[] getValues(String[] expList) {
        if (expList == null || expList.length == 0 || scriptContext.isClosed()) {
            return new Object[]{};
        }

        // For ["a+1", "b"] the script reads "var ret = [];", "ret[0] = (a+1);", "ret[1] = (b);",
        // "ret;". Each expression sits in parentheses, and the final "ret;" makes the script's
        // value the array.
        StringBuilder sb = new StringBuilder();
        sb.append("var ret = [];").append('\n');
        for (int i = 0; i < expList.length; ++i) {
            sb.append("ret[").append(i).append("] = (").append(expList[i]).append(");").append('\n');
        }
        sb.append("ret;");

        Object retObj = evaluate(sb.toString());

        // A null or non-object result gives an empty array, not one sized to expList.
        if (!(retObj instanceof JavaScriptObject)) {
            return new Object[]{};
        }

        JavaScriptObject retObjArr = (JavaScriptObject) retObj;

        Object[] results = new Object[expList.length];
        for (int i = 0; i < expList.length; ++i) {
            // Results keep the index order of expList.
            results[i] = retObjArr.get(i);
        }

        return results;
    }

    @Override
    public Object evaluate(String source) {
        if (scriptContext.isClosed() || TextUtils.isEmpty(source)) {
            return null;
        }

        return scriptContext.evaluate(source);
    }

    boolean isContextClosed() {
        return scriptContext.isClosed();
    }

    @Override
    public Object get(String key) {
        if (scriptContext.isClosed() || TextUtils.isEmpty(key)) {
            return null;
        }

        return scriptContext.get(key);
    }

    @Override
    public int getId() {
        // The id comes from ScriptBridgeUtil, which is given this wrapper, not the inner
        // ScriptContext.
        return ScriptBridgeUtil.getContextId(this);
    }

    @Override
    public void set(String key, Object object) {
        if (scriptContext.isClosed() || TextUtils.isEmpty(key)) {
            return;
        }

        scriptContext.set(key, object);
    }
}
