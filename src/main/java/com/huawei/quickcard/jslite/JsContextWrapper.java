/*
 * Adapts a ScriptSession to the ScriptSessionWrapper contract by forwarding evaluation, value
 * lookup, property access and close to a replaceable delegate. Every delegate call is
 * null-guarded, so with no session bound the wrapper returns empty results instead of failing, and
 * bind can attach a session later. Identity and method calls go through static bridge helpers that
 * receive the wrapper itself rather than the delegate.
 */
package com.huawei.quickcard.jslite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ScopedExpressionEvaluator;
import com.huawei.fastapp.ScriptBridgeUtil;
import com.huawei.fastapp.ScriptSession;
import com.huawei.fastapp.ScriptSessionWrapper;

import java.util.Collection;

/**
 * ScriptSession 到 ScriptSessionWrapper 的包装类
 *
 */
public class JsContextWrapper implements ScriptSessionWrapper {
    private ScriptSession delegate;

    public JsContextWrapper(ScriptSession delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getId() {
        return ScriptBridgeUtil.getContextId(this);
    }

    @Override
    public Object call(@NonNull String methodName, @Nullable Collection<String> args,
            @Nullable Collection<String> callbackNames) {
        return ScopedExpressionEvaluator.evaluate(this, methodName, args, callbackNames);
    }

    @Override
    public void close() {
        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public Object[] getValues(@NonNull String[] names) {
        // With no delegate an empty array is returned, not one sized to match names.
        if (delegate == null) {
            return new Object[0];
        }
        return delegate.getValues(names);
    }

    /**
     * Replaces the delegate without closing the previous one.
     */
    @Override
    public void bind(ScriptSession session) {
        this.delegate = session;
    }

    @Override
    public Object evaluate(@NonNull String expression) {
        if (delegate == null) {
            return null;
        }
        return delegate.evaluate(expression);
    }

    public ScriptSession getDelegate() {
        return delegate;
    }

    @Override
    public Object get(String key) {
        if (delegate == null) {
            return null;
        }
        return delegate.get(key);
    }

    @Override
    public void set(String key, Object val) {
        if (delegate != null) {
            delegate.set(key, val);
        }
    }
}
