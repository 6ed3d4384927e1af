package com.huawei.appgallery.agreement.api;

/**
 * Told whether the user agreed in a protocol dialog.
 */
public interface ProtocolHandler {
    void agreeResult(boolean agree);
}
