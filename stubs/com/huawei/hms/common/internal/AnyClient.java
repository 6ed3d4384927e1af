// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.internal.AnyClient, a connection to a service of HMS Core.
package com.huawei.hms.common.internal;

import android.content.Context;

public interface AnyClient {
    Context getContext();

    boolean isConnected();

    void disconnect();
}
