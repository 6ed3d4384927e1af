/*
 * Callback pair through which an authorization step reports either failure with a code or success.
 */
package com.huawei.fastapp.api.service.hmspay;

public interface AuthListener {
    void onAuthFailed(int errorCode);
    void onAuthSuccess();

}
