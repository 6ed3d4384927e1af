package com.huawei.fastapp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the game's native bridges call the script modules of the app. Modules are registered under
 * "game.*" names (FastEngineUtils.registerGameModules); a call names the module and one of its
 * methods and passes the arguments the method takes, usually a parameter and a GameJsCallback
 * through which the module answers. One module object is kept per name, bound to the SDK instance
 * given to bindInstance. A module or method that cannot be found throws, and so does a method that
 * throws itself: the bridges catch that and report a failure to the game.
 */
public class BridgeManager {
    private static final String TAG = "BridgeManager";

    private static BridgeManager instance;

    private final Map<String, Class<?>> moduleClasses = new HashMap<>();

    private final Map<String, Object> modules = new HashMap<>();

    private WXSDKInstance sdkInstance;

    public BridgeManager() {
    }

    public static synchronized BridgeManager getInstance() {
        if (instance == null) {
            instance = new BridgeManager();
        }
        return instance;
    }

    /**
     * Modules created from now on are bound to this instance; those created before are dropped.
     */
    public synchronized void bindInstance(WXSDKInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
        modules.clear();
    }

    public synchronized WXSDKInstance getSdkInstance() {
        return sdkInstance;
    }

    public synchronized void registerModule(String name, Class<?> moduleClass) {
        moduleClasses.put(name, moduleClass);
        modules.remove(name);
    }

    public Object invoke(String module, String method) {
        return callModule(module, method);
    }

    public Object invoke(String module, String method, GameJsCallback callback) {
        return callModule(module, method, callback);
    }

    public Object invoke(String module, String method, Object param, GameJsCallback callback) {
        return callModule(module, method, param, callback);
    }

    /**
     * Calls a one-argument method and returns what it returns (for "game.ad" a factory of the ad
     * object).
     */
    public Object invokeModule(String module, String method, Object param) {
        return callModule(module, method, param);
    }

    private synchronized Object moduleFor(String name) {
        Object module = modules.get(name);
        if (module != null) {
            return module;
        }
        Class<?> moduleClass = moduleClasses.get(name);
        if (moduleClass == null) {
            throw new IllegalStateException("module not registered: " + name);
        }
        try {
            module = moduleClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create module " + name, e);
        }
        if (module instanceof WXModule) {
            ((WXModule) module).mWXSDKInstance = sdkInstance;
        }
        modules.put(name, module);
        return module;
    }

    private Object callModule(String moduleName, String methodName, Object... args) {
        Object module = moduleFor(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterTypes().length != args.length) {
                continue;
            }
            Object[] values = convert(method.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            try {
                return method.invoke(module, values);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot call " + moduleName + "." + methodName, e);
            } catch (InvocationTargetException e) {
                FastLogUtils.w(TAG, moduleName + "." + methodName + " failed.", e.getCause());
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause
                        : new IllegalStateException(cause);
            }
        }
        throw new IllegalStateException("no method " + moduleName + "." + methodName + " for "
                + args.length + " arguments");
    }

    /**
     * Fits the arguments to the parameter types: a value that is no String goes to a String
     * parameter as its JSON text, and JSON text goes to a JSONObject parameter parsed. Null fits
     * any object parameter. Returns null when an argument does not fit.
     */
    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            Class<?> type = types[i];
            if (arg == null) {
                if (type.isPrimitive()) {
                    return null;
                }
                values[i] = null;
            } else if (type.isInstance(arg)) {
                values[i] = arg;
            } else if (type == String.class) {
                values[i] = arg instanceof Map ? JSON.toJSONString(arg) : String.valueOf(arg);
            } else if (type == JSONObject.class && arg instanceof String) {
                values[i] = JSON.parseObject((String) arg);
            } else {
                return null;
            }
        }
        return values;
    }
}
