package com.huawei.fastapp;

import java.util.Collection;

public class ScriptBridgeUtil {
    public static Object call(JsContextImpl arg0, String arg1, Collection<String> arg2, Collection<String> arg3) {
        return null;
    }

    public static void close(JsContextImpl arg0) {
    }

    public static Object evaluateScript(JsBridgeContext arg0, String arg1, Collection<String> arg2, Collection<String> arg3) {
        return null;
    }

    public static int getContextId(Object arg0) {
        return 0;
    }

    public static int getId(JsContextImpl arg0) {
        return 0;
    }

}
