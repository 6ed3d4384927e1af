package com.huawei.fastapp.page;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.huawei.fastapp.runtime.FastRegistry;
import com.huawei.fastapp.util.DebugLog;

/**
 * This registers runtime modules.
 */
public class ModuleRegistrar {
    private static final String TAG = "ModuleFactory";


    /**
     * This registers a runtime module.
     *
     * @param name module name
     * @param clazz module class
     * @param global flag passed on to the registry
     * @return true if registration of module successes.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> clazz, boolean global) {
        try {
            // A WXException is logged without its details and turned into false. Any other
            // exception reaches the caller.
            FastRegistry.registerModule(name, clazz, global);
        } catch (WXException e) {
            DebugLog.error(TAG, "register module error");
            return false;
        }
        return true;
    }


    /**
     * This registers a runtime module.
     *
     * @param name module name
     * @param clazz module class
     * @return whether the module have been registered.
     */
    public static boolean registerModule(String name, Class<? extends WXModule> clazz) {
        try {
            // Same handling as the three-argument overload, but the registry's two-argument form
            // decides the global flag.
            FastRegistry.registerModule(name, clazz);
        } catch (WXException e) {
            DebugLog.error(TAG, "register module error");
            return false;
        }
        return true;
    }
}
