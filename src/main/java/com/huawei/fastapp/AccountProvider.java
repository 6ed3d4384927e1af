/*
 * Declares an account source with asynchronous fetches (optionally forced to refresh), listener
 * registration and user id lookup.
 */
package com.huawei.fastapp;

public interface AccountProvider {

    Task3<AccountInfo> fetchDefaultData();

    Task3<AccountInfo> fetchData(boolean forceRefresh);

    void addListener(CallbackListener listener);

    void removeListener(CallbackListener listener);

    String getUid();
}
