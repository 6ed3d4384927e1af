/*
 * Reports a failed barrier registration to the JS callback that started addBarrier, which it
 * reaches through the auth callback and its permission callback. An ApiException's status code is
 * passed to JS as the failure code, while any other exception is only logged and reported with
 * code 200.
 */
package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.taobao.weex.common.Result;

class AddBarrierFailureListener implements FailureCallback {
    final AddBarrierAuthCallback authCallback;

    AddBarrierFailureListener(AddBarrierAuthCallback callback) {
        authCallback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                    Result.builder().fail("add barrier failed", statusCode));
        } else {
            FastLogUtils.d("AwarenessModule", "message :" + e.getMessage());
            AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                    Result.builder().fail("add barrier failed", 200));
        }
    }
}
