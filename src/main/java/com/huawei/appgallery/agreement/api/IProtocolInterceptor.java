package com.huawei.appgallery.agreement.api;

/**
 * Callback the host's AgreementHelper.interceptShowProtocol answers once it has decided whether
 * the agreement UI may be shown.
 */
public interface IProtocolInterceptor {
    /** Flag meaning the host blocked the agreement UI; callers then treat it as not signed. */
    int FLAG_INTERCEPTED = 1;

    /**
     * @param flag FLAG_INTERCEPTED to block the agreement UI, any other value to go on showing it
     * @param signingEntity signing entity the host picked for the user's service country
     */
    void afterIntercept(int flag, int signingEntity);
}
