/*
 * Native callback methods that script code invokes through the module bridge, each acting on the
 * SDK instance that owns this module. Teardown happens only once the activity stack is empty. The
 * two callback methods forward results to a FastSdkInstance and silently do nothing for any other
 * instance type.
 */
package com.huawei.fastapp.callback;

import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXModule;

/**
 * native callback api
 *
 */
public class CallbackModule extends WXModule {
    @JSMethod(uiThread = false)
    public void appDestroyFinish() {
        ActivityStackManager activityStackManager = ActivityStackManager.getInstance();
        int activityCount = activityStackManager.getCount();
        // Tear down only when no activity remains on the stack, so an app still showing a page
        // keeps its instance and modules.
        if (activityCount == 0) {
            WXSDKManager.getInstance().getFastDomManager().removeAppInstance();
            WXModuleManager.destroyInstanceModules(mWXSDKInstance.getInstanceId());
        }
    }

    @JSMethod(uiThread = false)
    public void callbackNative(String data, Object ret) {
        WXSDKInstance instance = this.mWXSDKInstance;
        if (instance instanceof FastSdkInstance) {
            ((FastSdkInstance) instance).putCallbackParam(data, ret);
        }
    }

    @JSMethod(uiThread = false)
    public void callbackNativeKeep(String data, boolean status, Object ret) {
        WXSDKInstance sdkInstance = this.mWXSDKInstance;
        if (sdkInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) sdkInstance;
            instance.fireCallbackEvent(data, status, ret);
        }
    }
}
