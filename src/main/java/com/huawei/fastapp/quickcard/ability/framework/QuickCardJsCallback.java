package com.huawei.fastapp.quickcard.ability.framework;

import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.ICallbackObject;

import java.util.Map;

import org.apache.commons.jexl3.JexlException;
import org.apache.commons.jexl3.internal.Closure;

/**
 * to execute the js callback
 */
public class QuickCardJsCallback implements JSCallback {
    private static final String TAG = "QuickCardJsCallback";

    private final FastSdkInstance instance;

    private final Map<String, Object> callbacks;

    /**
     * constructor
     *
     * @param instance instance
     */
    public QuickCardJsCallback(FastSdkInstance instance) {
        // Without a callback map, invoke() ignores every result.
        this(instance, null);
    }

    /**
     * constructor of QuickCardJsCallback
     *
     * @param instance  fast sdk instance
     * @param callbacks all called js callbacks
     */
    public QuickCardJsCallback(FastSdkInstance instance, Map<String, Object> callbacks) {
        this.instance = instance;
        this.callbacks = callbacks;
    }

    private QuickCardViewModel getScriptContext() {
        if (this.instance != null) {
            // A null instance gives no script context. Every script callback then becomes a no-op.
            return this.instance.getQuickVm();
        }
        return null;
    }

    /**
     * lookup a callback from quick-script
     *
     * @param name callback name
     * @return callback object, a jexl closure if found
     */
    protected Object lookupCallback(String name) {
        QuickCardViewModel scriptContext = getScriptContext();
        if (scriptContext != null) {
            // The name is evaluated as a script expression in the card's view model. Only a
            // Closure result is run.
            return scriptContext.executeScript(name);
        }
        return null;
    }

    /**
     * invoke named callback with args
     *
     * @param name callback name
     * @param args callback args
     */
    protected void invokeNamedCallback(@NonNull String name, Object[] args) {
        Object callback = null;
        try {
            // A lookup failure is logged to the IDE and leaves callback null, so nothing runs.
            callback = lookupCallback(name);
        } catch (JexlException e) {
            FastLogUtils.print2Ide(Log.ERROR, "Error: Callback '" + name + "' not found.");
        }

        // Non-closure results, null included, are ignored without a log entry.
        if (callback instanceof Closure) {
            executeClosure((Closure) callback, args);
        }
    }

    /**
     * execute a closure with args
     *
     * @param callback closure
     * @param args     closure args
     */
    protected void executeClosure(@NonNull Closure callback, Object[] args) {
        QuickCardViewModel scriptContext = getScriptContext();
        if (scriptContext != null) {
            try {
                // Null args run the closure with no arguments.
                if (args != null) {
                    callback.execute(scriptContext.getJexlContext(), args);
                } else {
                    callback.execute(scriptContext.getJexlContext());
                }

                // Tracking happens only after a successful run. A JexlException skips it.
                scriptContext.trackVariables(callback.getVariables());
            } catch (JexlException e) {
                FastLogUtils.print2Ide(Log.ERROR, "Error: [" + callback + "] exception.");
            }
        }
    }

    /**
     * get exec callback ID
     *
     * @return callback ID (not support)
     */
    @Override
    public String getCallbackId() {
        // Callback IDs are not supported. Every instance returns the same constant.
        return "notSupport";
    }

    /**
     * get exec instance ID
     *
     * @return instance ID
     */
    @Override
    public String getInstanceId() {
        return this.instance.getInstanceId();
    }

    /**
     * callback from quickJs engine
     *
     * @param result ResultObject
     */
    @Override
    public void invoke(Object result) {
        if (result instanceof ICallbackObject) {
            ICallbackObject obj = (ICallbackObject) result;
            if (callbacks != null) {
                Object callback = null;
                String method = obj.getMethod();
                // Results whose method is null or absent from the map are dropped silently.
                if (method == null || !callbacks.containsKey(method)) {
                    return;
                }

                callback = callbacks.get(method);
                // A String value is resolved as a named script callback. A Closure value runs
                // directly.
                if (callback instanceof String) {
                    invokeNamedCallback((String) callback, obj.getArguments());
                } else if (callback instanceof Closure) {
                    executeClosure((Closure) callback, obj.getArguments());
                } else {
                    FastLogUtils.print2Ide(Log.ERROR, "Error: Unsupported callback " + callback);
                }
            }
        } else {
            // Non-ICallbackObject results are only logged.
            FastLogUtils.w(TAG, "invalid invoke object:" + result);
        }
    }

    @Override
    public void invokeAndKeepAlive(Object result) {
        // Keep-alive calls get no separate handling and behave exactly like invoke().
        FastLogUtils.i(TAG, "invokeAndKeepAlive callback.");
        invoke(result);
    }
}
