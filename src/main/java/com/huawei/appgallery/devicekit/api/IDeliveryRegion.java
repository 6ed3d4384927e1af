package com.huawei.appgallery.devicekit.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.Task3;

/**
 * 交付地区接口
 */
public interface IDeliveryRegion {
    /**
     * 获取用户交付商店的地区
     *
     * @param context 应用上下文
     * @return Region 交付地区记录
     * @see Region#STORE_OK
     * @see Region#LOCALE_COUNTRY
     * @see Region#LOCALE_REGION
     * @see Region#SETTINGS_COUNTRY
     * @see Region#NULL_INVOKER
     * @see Region#EXCEPTION_INVOKER
     * @see Region#NULL_RESULT
     * @see Region#STORE_FAILURE
     */
    @NonNull
    Task3<Region> getDeliveryRegion(@NonNull final Context context);

    /**
     * 由调用方设置商店调用器，并从商店请求具体的地区值
     *
     * @param storeInvoker 商店调用器
     */
    void setStoreInvoker(@NonNull final IStoreInvoker storeInvoker);
}
