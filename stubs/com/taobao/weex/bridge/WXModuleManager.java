// Stand-in for the JS bridge's module registry (com.taobao.weex.bridge.WXModuleManager): modules
// registered by name, one module object per instance, a module call by name, and the instance's
// activity and permission results handed to its modules.
package com.taobao.weex.bridge;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKInstanceRegistry;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.TypeModuleFactory;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXModuleManager {
    private static final String TAG = "WXModuleManager";

    private static final Map<String, ModuleFactory> sModuleFactoryMap = new ConcurrentHashMap<>();

    private static final Map<String, WXModule> sGlobalModuleMap = new ConcurrentHashMap<>();

    private static final Map<String, Map<String, WXModule>> sInstanceModuleMap = new ConcurrentHashMap<>();

    /**
     * Registration here is synchronous and only fills the local maps. Weex's own registerModule
     * posts the work to its bridge thread and also registers the module with the script engine.
     */
    public static boolean registerModule(String moduleName, ModuleFactory factory, boolean global) {
        if (moduleName == null || factory == null) {
            return false;
        }
        if (global) {
            try {
                WXModule module = factory.buildInstance();
                module.setModuleName(moduleName);
                sGlobalModuleMap.put(moduleName, module);
            } catch (Exception e) {
                WXLogUtils.e(TAG, "registerModule " + moduleName + " failed: " + e);
            }
        }
        sModuleFactoryMap.put(moduleName, factory);
        return true;
    }

    public static boolean registerNativeModule(String moduleName, ModuleFactory factory) {
        if (moduleName == null || factory == null) {
            return false;
        }
        sModuleFactoryMap.put(moduleName, factory);
        return true;
    }

    public static boolean hasModule(String moduleName) {
        return moduleName != null && sModuleFactoryMap.containsKey(moduleName);
    }

    public static ModuleFactory getModuleFactory(String moduleName) {
        return moduleName == null ? null : sModuleFactoryMap.get(moduleName);
    }

    public static String getModuleName(WXModule module) {
        if (module == null) {
            return null;
        }
        if (module.getModuleName() != null) {
            return module.getModuleName();
        }
        for (Map.Entry<String, ModuleFactory> entry : sModuleFactoryMap.entrySet()) {
            ModuleFactory factory = entry.getValue();
            if (factory instanceof TypeModuleFactory
                    && ((TypeModuleFactory<?>) factory).getModuleClass() == module.getClass()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The name a factory was registered under, or null.
     */
    public static String getModuleName(ModuleFactory factory) {
        for (Map.Entry<String, ModuleFactory> entry : sModuleFactoryMap.entrySet()) {
            if (entry.getValue() == factory) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Names of all registered modules with the names of their callable methods.
     */
    public static Map<String, Object> getJsModules() {
        Map<String, Object> modules = new HashMap<>();
        for (Map.Entry<String, ModuleFactory> entry : sModuleFactoryMap.entrySet()) {
            modules.put(entry.getKey(), entry.getValue().getMethods());
        }
        return modules;
    }

    /**
     * Finds the module registered under moduleStr, creates it for the instance (once per instance)
     * and calls its method methodStr with the JSON arguments. JSCallback parameters take either a
     * JSCallback object or a callback id string from args.
     */
    public static Object callModuleMethod(final String instanceId, String moduleStr, String methodStr, JSONArray args) {
        ModuleFactory factory = sModuleFactoryMap.get(moduleStr);
        if (factory == null) {
            WXLogUtils.e(TAG, "[WXModuleManager] module factory not found: " + moduleStr);
            return null;
        }
        final WXModule wxModule = findModule(instanceId, moduleStr, factory);
        if (wxModule == null) {
            return null;
        }
        WXSDKInstance instance = WXSDKInstanceRegistry.get(instanceId);
        wxModule.mWXSDKInstance = instance;
        final Invoker invoker = factory.getMethodInvoker(methodStr);
        if (invoker == null) {
            WXLogUtils.e(TAG, "[WXModuleManager] method not found: " + moduleStr + "." + methodStr);
            return null;
        }
        JSONArray callArgs = args == null ? new JSONArray() : args;
        IModuleManagerHooks hooks = instance == null ? null : instance.getModuleManagerHooks();
        if (hooks != null) {
            IModuleManagerHooks.ResultObject result = hooks.callModuleMethod(instanceId, wxModule, callArgs, invoker);
            if (result != null && result.called) {
                return result.result;
            }
        }
        try {
            // With no registered instance, this stub still invokes the method through a new
            // NativeInvokeHelper. Weex's own callModuleMethod logs that the instance is null and
            // returns null instead.
            NativeInvokeHelper helper = instance != null ? instance.getNativeInvokeHelper()
                    : new NativeInvokeHelper(instanceId);
            return helper.invoke(wxModule, invoker, callArgs);
        } catch (Exception e) {
            WXLogUtils.e(TAG, "callModuleMethod >>> invoke module:" + moduleStr + ", method:" + methodStr
                    + " failed. " + e);
            return null;
        }
    }

    public static WXModule findModule(String instanceId, String moduleStr, ModuleFactory factory) {
        WXModule wxModule = sGlobalModuleMap.get(moduleStr);
        if (wxModule != null) {
            return wxModule;
        }
        String key = instanceId == null ? "" : instanceId;
        Map<String, WXModule> moduleMap = sInstanceModuleMap.get(key);
        if (moduleMap == null) {
            moduleMap = new ConcurrentHashMap<>();
            sInstanceModuleMap.put(key, moduleMap);
        }
        wxModule = moduleMap.get(moduleStr);
        if (wxModule == null) {
            wxModule = createModule(instanceId, moduleStr, factory);
            if (wxModule != null) {
                moduleMap.put(moduleStr, wxModule);
            }
        }
        return wxModule;
    }

    public static WXModule createModule(String instanceId, String moduleStr, ModuleFactory factory) {
        try {
            WXModule module = factory.buildInstance();
            module.setModuleName(moduleStr);
            module.mWXSDKInstance = WXSDKInstanceRegistry.get(instanceId);
            return module;
        } catch (Exception e) {
            WXLogUtils.e(TAG, moduleStr + " module build instance failed: " + e);
            return null;
        }
    }

    /**
     * Hands the instance's activity result to each module of the instance.
     */
    public static void onActivityResult(String instanceId, int requestCode, int resultCode, Intent data) {
        Map<String, WXModule> moduleMap = sInstanceModuleMap.get(instanceId == null ? "" : instanceId);
        if (moduleMap != null) {
            for (WXModule module : moduleMap.values()) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Hands the instance's permission result to each module of the instance.
     */
    public static void onRequestPermissionsResult(String instanceId, int requestCode, String[] permissions,
            int[] grantResults) {
        Map<String, WXModule> moduleMap = sInstanceModuleMap.get(instanceId == null ? "" : instanceId);
        if (moduleMap != null) {
            for (WXModule module : moduleMap.values()) {
                module.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public static void destroyInstanceModules(String instanceId) {
        WXSDKInstance instance = WXSDKInstanceRegistry.get(instanceId);
        IModuleManagerHooks hooks = instance == null ? null : instance.getModuleManagerHooks();
        if (hooks != null) {
            hooks.destroyInstanceModules(instanceId);
        }
        Map<String, WXModule> moduleMap = sInstanceModuleMap.remove(instanceId == null ? "" : instanceId);
        if (moduleMap == null) {
            return;
        }
        for (WXModule module : moduleMap.values()) {
            if (module instanceof IGlobalHooks) {
                ((IGlobalHooks) module).onInstanceDestroy(instanceId);
            }
            if (module instanceof Destroyable) {
                ((Destroyable) module).destroy();
            }
        }
    }
}
