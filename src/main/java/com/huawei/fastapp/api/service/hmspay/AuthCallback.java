/*
 * Callback that reports authorization success, or failure with an integer error code.
 */
package com.huawei.fastapp.api.service.hmspay;

public interface AuthCallback {
    void onSuccess();

    void onFailure(int errCode);

}
