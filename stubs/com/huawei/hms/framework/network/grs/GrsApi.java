// Stands in for the maker's route service SDK (com.huawei.hms.framework.network.grs): GrsApi, the static form of GrsClient.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

public class GrsApi {
    private static GrsClient client;

    public static synchronized int grsSdkInit(Context context, GrsBaseInfo baseInfo) {
        client = new GrsClient(context, baseInfo);
        return 0;
    }

    public static synchronized String synGetGrsUrl(String serviceName, String key) {
        return client == null ? "" : client.synGetGrsUrl(serviceName, key);
    }
}
