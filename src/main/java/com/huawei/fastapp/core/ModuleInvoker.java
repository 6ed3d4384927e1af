/*
 * Answers a bridge call for a module that is registered in a class map. The call is reported as
 * handled without ever invoking the method. It finds the method's invoker through
 * TypeModuleFactory. A method with a return type is marked as called with a null result.
 * Otherwise, a JSCallback parameter whose argument is a callback id receives a failure with code
 * 205. The boolean return says whether the call was handled. setModuleClasses must run before the
 * first call, because the map is only assigned there.
 */
package com.huawei.fastapp.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.TypeModuleFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ModuleInvoker {
    /**
     * Maps module names to classes. It is static, shared by all callers and null until
     * setModuleClasses runs.
     */
    private static Map<String, Class> moduleClasses;

    public static boolean invokeWithFallback(String instanceId, String module, String method, JSONArray arguments, IBridgeMangerHooks.ResultObject result) {
        if (!moduleClasses.containsKey(module)) {
            return false;
        }

        Class klass = moduleClasses.get(module);
        if (klass == null) {
            return false;
        }

        TypeModuleFactory factory = new TypeModuleFactory<>(klass);
        Invoker invoker = factory.getMethodInvoker(method);
        // A missing invoker or a null parameter list means no such method, so the call is reported
        // as not handled.
        if (invoker == null) {
            return false;
        }
        Type[] paramTypes = invoker.getParameterTypes();
        if (paramTypes == null) {
            return false;
        }

        // Only parameter types that are plain Classes are copied. Generic types leave null slots.
        // If getMethod then fails, the failure is only logged and the callback scan below still
        // runs.
        Class[] paramClasses = new Class[paramTypes.length];
        for (int i = 0; i < paramTypes.length; i++) {
            if (paramTypes[i] instanceof Class) {
                paramClasses[i] = (Class) paramTypes[i];
            }
        }

        try {
            Method methodObj = klass.getMethod(method, paramClasses);
            // A method with a return value is treated as handled at once with a null result.
            // Nothing is invoked and no callback is sent.
            if (methodObj.getGenericReturnType() != void.class) {
                result.result = null;
                result.called = true;
                return true;
            }
        } catch (Exception e) {
            FastLogUtils.e("WXBridgeManager", "get method's rtn type fail");
        }

        // Scans from the last parameter backward, so the rightmost JSCallback parameter is checked
        // first.
        for (int i = paramTypes.length - 1; i >= 0; i--) {
            Type type = paramTypes[i];
            if (JSCallback.class == type) {
                JSONArray finalArgs = padArguments(paramTypes, arguments);
                // Padding first keeps argument index i lined up with parameter i when the caller
                // sent fewer arguments. The padding happens in place, so later passes find nothing
                // missing.
                Object callbackId = finalArgs.get(i);
                // Only a string argument counts as a callback id. Any other value moves the scan
                // on to earlier JSCallback parameters.
                if (callbackId instanceof String) {
                    // The capability is not supported
                    WXBridgeManager.getInstance().callback(instanceId, (String) callbackId, Result.builder().fail("This feature is not supported in current service country!", 205), false);
                    // For a promise method the result is a JSON object with __PROMISE__ set to
                    // true. For any other method it is null.
                    boolean isPromise = invoker.isPromise();
                    if (isPromise) {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("__PROMISE__", isPromise);
                        result.result = resultJson;
                    } else {
                        result.result = null;
                    }
                    result.called = true;
                    return true;
                }
            }
        }

        // No return value was found and no string callback id was found, so the call is reported
        // as not handled.
        return false;
    }

    /**
     * Pads the arguments in place with nulls up to the parameter count and returns the same array.
     * If any parameter is a JSCallback, the nulls go before the first argument that is not a
     * JSONObject; otherwise they are appended. Example: parameters (JSONObject, String,
     * JSCallback) with arguments [{...}, "cb1"] leave one slot missing. It is inserted at index 1,
     * giving [{...}, null, "cb1"], so the id sits at index 2.
     */
    private static JSONArray padArguments(Type[] paramTypes, JSONArray arguments) {
        int missing = paramTypes.length - arguments.size();
        if (missing > 0) {
            boolean hasCallback = false;
            Type[] types = paramTypes;
            int typeCount = paramTypes.length;

            int index;
            for (index = 0; index < typeCount; ++index) {
                Type type = types[index];
                if (JSCallback.class == type) {
                    hasCallback = true;
                    break;
                }
            }

            if (hasCallback) {
                // nulls go right after the leading JSONObject arguments
                int insertAt = arguments.size();
                for (index = 0; index < arguments.size(); ++index) {
                    if (!(arguments.get(index) instanceof JSONObject)) {
                        insertAt = index;
                        break;
                    }
                }

                for (int counter = 0; counter < missing; ++counter) {
                    arguments.add(insertAt, (Object) null);
                }

                return arguments;
            } else {
                index = arguments.size();
                for (int counter = 0; counter < missing; ++counter) {
                    arguments.add(index, (Object) null);
                }

                return arguments;
            }
        } else {
            return arguments;
        }
    }

    /**
     * Stores the given map itself, so later changes to that map are seen by invokeWithFallback.
     */
    public static void setModuleClasses(HashMap<String, Class> map) {
        moduleClasses = map;
    }
}
