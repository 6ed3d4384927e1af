/*
 * Wraps FastAppRegistry module registration so that a WXException becomes a debug log line and a
 * false return instead of an exception. registerModule uses the plain registration call, and
 * registerModuleWithFlag passes its boolean to registerModuleClass unchanged. Both methods return
 * true only when the call finished without a WXException, and any other exception still
 * propagates.
 */
package com.huawei.fastapp.webapp;

import com.huawei.fastapp.WebAppLogger;
import com.huawei.fastapp.core.FastAppRegistry;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

public class SafeModuleRegistrar {

    private static final String TAG = "ModuleFactory";

    public static boolean registerModule(String name, Class<? extends WXModule> mClass) {
        try {
            FastAppRegistry.registerModule(name, mClass);
            return true;
        } catch (WXException e) {
            WebAppLogger.d(TAG,"register module error");
        }
        return false;
    }

    public static boolean registerModuleWithFlag(String name, Class<? extends WXModule> mClass, boolean safe) {
        try {
            FastAppRegistry.registerModuleClass(name, mClass, safe);
            return true;
        } catch (WXException e) {
            WebAppLogger.d(TAG,"register module error");
        }
        return false;
    }
}
