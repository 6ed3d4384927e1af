// Stand-in for the JS bridge's argument converter (com.taobao.weex.bridge.NativeInvokeHelper): turns
// the JSON arguments of a call into the method's parameter types and invokes it.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Type;

public class NativeInvokeHelper {
    private final String mInstanceId;

    public NativeInvokeHelper(String instanceId) {
        mInstanceId = instanceId;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Object invoke(final Object target, Invoker named, JSONArray args) throws Exception {
        final Invoker invoker = named instanceof MethodInvoker
                ? ((MethodInvoker) named).forArguments(args == null ? 0 : args.size()) : named;
        final Object[] params = prepareArguments(invoker.getParameterTypes(), args);
        if (invoker.isRunOnUIThread()) {
            new Handler(Looper.getMainLooper()).post(WXThread.secure(new Runnable() {
                @Override
                public void run() {
                    try {
                        invoker.invoke(target, params);
                    } catch (Exception e) {
                        WXLogUtils.e("NativeInvokeHelper", "invoke " + invoker + " failed: " + e);
                    }
                }
            }));
            return null;
        }
        return invoker.invoke(target, params);
    }

    protected Object[] prepareArguments(Type[] paramClazzs, JSONArray args) throws Exception {
        Object[] params = new Object[paramClazzs.length];
        for (int i = 0; i < paramClazzs.length; i++) {
            Type paramClazz = paramClazzs[i];
            if (args == null || i >= args.size()) {
                if (paramClazz instanceof Class && ((Class<?>) paramClazz).isPrimitive()) {
                    throw new Exception("[prepareArguments] method argument list not match.");
                }
                params[i] = null;
                continue;
            }
            Object value = args.get(i);
            if (paramClazz == JSCallback.class) {
                // A null value or a ready callback passes through unchanged in this stub; Weex's
                // own helper accepts only a callback id string here and throws on anything else.
                if (value instanceof JSCallback || value == null) {
                    params[i] = value;
                } else if (value instanceof String) {
                    params[i] = new SimpleJSCallback(mInstanceId, (String) value);
                } else {
                    throw new Exception("Parameter type not match.");
                }
            } else if (paramClazz == Object.class || paramClazz == JSONObject.class && value instanceof JSONObject) {
                params[i] = value;
            } else if (value == null) {
                params[i] = null;
            } else if (paramClazz instanceof Class && ((Class<?>) paramClazz).isInstance(value)) {
                params[i] = value;
            } else if (paramClazz == String.class) {
                params[i] = JSON.toJSONString(value);
            } else if (value instanceof String) {
                params[i] = JSON.parseObject((String) value, paramClazz);
            } else {
                params[i] = JSON.parseObject(JSON.toJSONString(value), paramClazz);
            }
        }
        return params;
    }
}
