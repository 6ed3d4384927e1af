// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.Iap, which hands out the client.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }

    public static IapClient getIapClient(Activity activity, String subAppId) {
        IapClient client = new IapClient(activity);
        client.setSubAppId(subAppId);
        return client;
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
