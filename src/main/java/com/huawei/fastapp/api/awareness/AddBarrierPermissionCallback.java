/*
 * Carries one addBarrier request's parameters through the location permission step and on to
 * in-app authorization. The module registers it under its async event id. onActive starts the
 * permission chain, and the Boolean the module later dispatches arrives in onResult. A grant leads
 * to IapAgent.authorize with an AddBarrierAuthCallback, and every other outcome is reported to JS
 * with a failure code.
 */
package com.huawei.fastapp.api.awareness;

import android.content.Context;

import com.huawei.fastapp.AsyncEventRegistry;
import com.huawei.fastapp.api.service.hmspay.IapAgent;
import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

class AddBarrierPermissionCallback implements AsyncEventRegistry.AsyncEventListener {
    final JSCallback callback;
    final String appId;
    final String key;
    /**
     * appId and key joined with a colon, so "123" and "home" give "123:home". The staging maps use
     * key alone.
     */
    final String barrierKey;
    final AwarenessModule module;
    final Boolean autoRemove;

    AddBarrierPermissionCallback(AwarenessModule module,
                                 JSCallback callback,
                                 String appId,
                                 String key,
                                 String barrierKey,
                                 Boolean autoRemove) {
        this.module = module;
        this.callback = callback;
        this.appId = appId;
        this.key = key;
        this.barrierKey = barrierKey;
        this.autoRemove = autoRemove;
    }

    @Override
    public void onActive() {
        module.requestAllPermission();
    }

    @Override
    public <T> void onResult(T returnValue, boolean timeout) {
        Result.Payload json = null;
        // A timeout is reported with code 204 without looking at any permission result.
        if (timeout) {
            json = Result.builder().fail("get location permission time out", 204);
            AwarenessModule.callbackJs(callback, json);
        } else {
            if (returnValue instanceof Boolean) {
                if ((Boolean) returnValue) {
                    Context context = (module.mWXSDKInstance == null) ? null
                            : module.mWXSDKInstance.getContext();
                    // Authorization needs a context, the appId and the page certificate, and only
                    // a FastSdkInstance page config provides the certificate.
                    if (context != null && this.appId != null && module.mWXSDKInstance instanceof FastSdkInstance) {
                        String signature = ((FastSdkInstance) module.mWXSDKInstance).getPageConfig().getCertificate();
                        IapAgent.authorize(context, appId, signature,
                                new AddBarrierAuthCallback(this, context));
                    } else {
                        json = Result.builder().fail("context is null!", 200);
                        AwarenessModule.callbackJs(callback, json);
                    }
                } else {
                    // A dispatched false means a permission was refused, which is reported with
                    // code 201.
                    json = Result.builder().fail("user denied and no permission!", 201);
                    AwarenessModule.callbackJs(callback, json);
                }
            } else {
                // Any payload other than a Boolean is reported as an inner error with code 200.
                json = Result.builder().fail("inner error!", 200);
                AwarenessModule.callbackJs(callback, json);
            }
        }
    }
}
