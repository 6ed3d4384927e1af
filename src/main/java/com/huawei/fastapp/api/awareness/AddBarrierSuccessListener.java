package com.huawei.fastapp.api.awareness;

import com.huawei.fastapp.OnSuccessListener;
import com.taobao.weex.common.Result;

/**
 * After a successful remote add, this persists the barrier to the store, with the notification
 * looked up by the plain key. The JS callback succeeds only if the store write succeeds, and fails
 * otherwise. With no store, no callback fires.
 */
class AddBarrierSuccessListener implements OnSuccessListener<Void> {

    final AddBarrierAuthCallback authCallback;
    final String packageName;

    AddBarrierSuccessListener(AddBarrierAuthCallback callback, String packageName) {
        authCallback = callback;
        this.packageName = packageName;
    }

    @Override
    public void onSuccess(Void aVoid) {
        BarrierItem barrierItem = new BarrierItem();
        barrierItem.setPkgName(packageName);
        barrierItem.setAppId(authCallback.permissionCallback.appId);
        barrierItem.setBarrierKey(authCallback.permissionCallback.barrierKey);
        barrierItem.setNotification(AwarenessModule.notificationMap.get(authCallback.permissionCallback.key));
        if (AwarenessModule.awarenessOperator != null) {
            boolean suc = AwarenessModule.awarenessOperator.addBarrier(barrierItem);
            if (suc) {
                AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                        Result.builder().success("add barrier success"));
            } else {
                AwarenessModule.callbackJs(authCallback.permissionCallback.callback,
                        Result.builder().fail("add barrier failed", 200));
            }
        }
    }
}
