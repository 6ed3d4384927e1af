package com.huawei.appgallery.agreement.api;

/**
 * Told whether the user signed (or cancelled) after the online agreement check.
 */
public interface IAgreementUserSignCallback {
    void onCheckResult(boolean isSignOrCancel);
}
