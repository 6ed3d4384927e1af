/*
 * Finishes adding a barrier once in-app authorization succeeds. It takes the barrier staged under
 * the plain key and makes sure the module's pending intent, the shared store and the shared
 * barrier client exist. It then tags the client with this app's identity and asks the barrier
 * service to register the barrier under the combined appId:key name. AddBarrierSuccessListener or
 * AddBarrierFailureListener receives the outcome, and an authorization failure is reported at once
 * with code 1002.
 */
package com.huawei.fastapp.api.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.api.service.hmspay.AuthListener;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;
import com.huawei.hms.kit.awareness.quickapp.SubAppInfo;
import com.taobao.weex.common.Result;

class AddBarrierAuthCallback implements AuthListener {
    final AddBarrierPermissionCallback permissionCallback;
    final Context context;

    AddBarrierAuthCallback(AddBarrierPermissionCallback callback, Context context) {
        permissionCallback = callback;
        this.context = context;
    }

    @Override
    public void onAuthFailed(int iapCode) {
        AwarenessModule.callbackJs(permissionCallback.callback, Result.builder().fail("authentication failed!", 1002));
    }

    @Override
    public void onAuthSuccess() {
        // The package name is read from the page config of a FastSdkInstance, so any other
        // instance type ends here without calling back.
        if (!(permissionCallback.module.mWXSDKInstance instanceof FastSdkInstance)) {
            return;
        }
        BarrierUpdateRequest.Builder builder =
                new BarrierUpdateRequest.Builder();
        // Barriers are staged under the plain key by enterLocationBarrier, exitLocationBarrier or
        // stayLocationBarrier, so addBarrier must follow one of them.
        AwarenessBarrier barrier = AwarenessModule.barrierMap.get(permissionCallback.key);
        if (barrier == null) {
            AwarenessModule.callbackJs(permissionCallback.callback, Result.builder()
                    .fail("add barrier failed,no such barrier", 200));
            return;
        }
        // Runs once per module instance, so later adds through the same module reuse one pending
        // intent, which opens AwarenessNotifyActivity when a barrier fires.
        if (!permissionCallback.module.hasRegisterReceiver) {
            Intent intent =
                    new Intent(context, AwarenessNotifyActivity.class);
            // With request code 0 and FLAG_UPDATE_CURRENT, building this for the same intent again
            // updates the existing PendingIntent rather than adding another.
            permissionCallback.module.pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            AwarenessModule.awarenessOperator = new AwarenessOperateImpl(context);
            permissionCallback.module.hasRegisterReceiver = true;
        }
        if (AwarenessModule.barrierClient == null) {
            AwarenessModule.barrierClient = Awareness.getBarrierClient(context);
        }
        String packageName =
                ((FastSdkInstance) permissionCallback.module.mWXSDKInstance)
                        .getPageConfig().getPackageName();
        String collectorUrl = AwarenessModule.getCollectorUrlFromSever(context);
        SubAppInfo subAppInfo =
                new SubAppInfo(permissionCallback.appId, packageName, collectorUrl);
        // The client is shared, so this app's SubAppInfo has to be set right before each request
        // it sends.
        AwarenessModule.barrierClient.setSubAppInfo(subAppInfo);
        BarrierUpdateRequest request = builder.addBarrier(permissionCallback.barrierKey, barrier,
                permissionCallback.module.pendingIntent).build();
        // autoRemove comes straight from the addBarrier parameters, and the result arrives
        // asynchronously.
        AwarenessModule.barrierClient.updateBarriers(request, permissionCallback.autoRemove)
                .addOnSuccessListener(new AddBarrierSuccessListener(this, packageName))
                .addOnFailureListener(new AddBarrierFailureListener(this));
    }
}
