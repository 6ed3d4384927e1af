// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.client.ApiClient, a connection to HMS Core.
package com.huawei.hms.support.api.client;

import android.content.Context;

public interface ApiClient {
    Context getContext();

    boolean isConnected();

    String getAppID();

    String getPackageName();
}
