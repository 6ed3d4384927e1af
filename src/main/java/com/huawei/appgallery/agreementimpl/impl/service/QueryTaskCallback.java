/*
 * Receives the outcome of an agreement-signing query: signed, not signed, upgrade needed, or
 * error, each posted on the work queue by the query task.
 */
package com.huawei.appgallery.agreementimpl.impl.service;

import androidx.annotation.NonNull;

import java.util.List;

public interface QueryTaskCallback {
    /**
     * 做签查询成功，且已签
     * @param isNetWorkOp 本次经过网络查询时为true，否则为false
     */
    void onSigned(boolean isNetWorkOp);

    /**
     * 做签查询成功，未签
     * @param extraFlag 用户协议已签且无需升级时为1，否则为0
     */
    void onNotSigned(int extraFlag);

    void onUpgrade(int extraFlag, @NonNull List<Integer> upgradeList);

    /**
     * 做签查询失败，或查询错误码非0
     */
    void onError();
}
