package com.huawei.fastapp;

import com.huawei.hms.support.account.result.AuthAccount;

/**
 * Huawei authentication callback interface
 *
 */
public interface AuthCallback {
    /**
     * authentication result
     *
     * @param result the authentication account info
     * @param status status code
     * @param tips   description for the status
     */
    void onAuthResult(AuthAccount result, int status, String tips);
}
