/*
 * Callback that receives an AccountSession through handleCallback.
 */
package com.huawei.fastapp;

public interface CallbackListener {
    void handleCallback(AccountSession accountSession);
}
