/*
 * Extends the Weex native-invoke helper so that a JS call may pass fewer arguments than the target
 * Java method declares. Missing arguments are filled with null before the base class converts
 * them. After the call, a null result from a promise-style invoker is replaced by a JSON object
 * holding the promise flag.
 */
package com.huawei.fastapp.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.NativeInvokeHelper;

import java.lang.reflect.Type;

/**
 * 支持回调和promise 2种形式，入参个数可以不指定，默认都是null
 *
 * 设计规则
 * 1、严格按照参数类型，进行填充
 * 2、如果最后参数不是Callback，前面尽可能填充
 */
public final class PromiseInvokeHelper extends NativeInvokeHelper {

    /**
     * Key of the marker object returned for promise calls that produced no value.
     */
    private static final String PROMISE_KEY = "__PROMISE__";

    public PromiseInvokeHelper(String moduleName) {
        super(moduleName);
    }

    /**
     * Pads the given array in place and returns that same array.
     */
    private JSONArray padArguments(Type[] targetParamTypes, JSONArray args) {
        // Number of missing arguments; when JS passes extra arguments they go on unchanged.
        int size = targetParamTypes.length - args.size();
        // nothing to pad
        if (size <= 0) {
            return args;
        }

        // whether any parameter is a Callback
        boolean lastParamIsCallback = false;
        for (Type type : targetParamTypes) {
            if (JSCallback.class == type) {
                lastParamIsCallback = true;
                break;
            }
        }
        int start;
        if (lastParamIsCallback) {
            // Nulls are inserted at the first argument that is not a JSONObject. For types
            // (JSONObject, JSCallback, JSCallback) with args ["id"], start is 0 and the result is
            // [null, null, "id"]. With args [{}], start is 1 and the result is [{}, null, null].
            for (start = 0; start < args.size(); start++) {
                if (args.get(start) instanceof JSONObject) {
                    continue;
                } else {
                    break;
                }
            }
        } else {
            // With no callback parameter the nulls go at the end; types (String, String,
            // JSONObject) with args ["a"] become ["a", null, null].
            start = args.size();
        }
        for (int i = 0; i < size; i++) {
            // Inserting repeatedly at the same index shifts the existing tail right, so all the
            // nulls end up together ahead of it.
            args.add(start, null);
        }


        return args;
    }

    @Override
    public Object invoke(Object target, Invoker invoker, JSONArray args) throws Exception {
        Object result = super.invoke(target, invoker, args);
        if (result == null) {
            // Only a null result from a promise invoker is replaced, with {"__PROMISE__": true};
            // non-null results pass through untouched.
            boolean isPromise = invoker.isPromise();
            if (isPromise) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(PROMISE_KEY, isPromise);
                result = jsonObject;
            }
        }
        return result;
    }

    @Override
    protected Object[] prepareArguments(Type[] targetParamTypes, JSONArray args) throws Exception {
        // Padding first ensures the base conversion receives at least as many arguments as there
        // are parameters.
        JSONArray parsedArgs = padArguments(targetParamTypes, args);
        return super.prepareArguments(targetParamTypes, parsedArgs);
    }
}
