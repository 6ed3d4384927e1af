/*
 * Callbacks that record a user's agree or disagree decision in local history.
 */
package com.huawei.appgallery.agreementimpl.impl.storage;

public interface ILocalAgreementHistory {
    void onAgree();

    void onDisagree();
}
