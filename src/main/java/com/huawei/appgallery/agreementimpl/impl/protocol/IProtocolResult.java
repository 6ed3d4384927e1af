/*
 * Callback with separate methods for an agree result and a reject result.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

public interface IProtocolResult {
    void onResultAgree();

    void onResultReject();
}
