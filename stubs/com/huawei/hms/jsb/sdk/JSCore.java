// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.JSCore, the bridge's core. Its module comes from HMS Core, which is not on
// this device: there is no module, initialisation fails and calls are answered with an error.
package com.huawei.hms.jsb.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.Logger;

public class JSCore {
    /** The bridge's core module, loaded from HMS Core. */
    public interface JSBModule {
        Context getModuleContext();
    }

    public static JSBModule getJSBModule() {
        return null;
    }

    public static boolean initJSBFramework(Context context) {
        return getJSBModule() != null;
    }

    public static String reInitJSBFramework(Context context) {
        if (initJSBFramework(context)) {
            return ErrorResult.createResult(0, "success");
        }
        return ErrorResult.createResult(JSBError.JSB_FRAMEWORK_REINIT_FAILED);
    }

    public static void invoke(String bridgeId, String method, String params, String callbackId) throws RemoteException {
        Logger.w("JSCore", "no bridge module: " + method + " not invoked");
    }

    public static void notifyInvokeAsyncResult(String bridgeId, String callbackId, String result) throws RemoteException {
        Logger.w("JSCore", "no bridge module: result of " + callbackId + " dropped");
    }
}
