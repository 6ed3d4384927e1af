/*
 * Service interface for reading an OAID string that may be null; the annotation names
 * NullOaidProvider as its default implementation.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(NullOaidProvider.class)
public interface OaidService extends IApi {

    /**
     * 获取OAID 返回值可能为null
     *
     * @return oaid 或 null
     */
    @Nullable
    String getOaid();
}
