package com.huawei.appgallery.agreementimpl.impl.protocol.observer;

import androidx.annotation.Nullable;

/**
 * 观察者模式(接口定义)
 *
 */
public interface ProtocolDialogObserver {
    /**
     * 弹窗结果回调
     *
     * @param dialogId    弹窗id
     * @param requestCode ,请求码
     * @param bAgree      ,拒绝或同意
     */
    public void onDialogResult(@Nullable String dialogId, int requestCode, boolean bAgree);
}
