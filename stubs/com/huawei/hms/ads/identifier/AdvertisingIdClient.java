// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.identifier.AdvertisingIdClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
    public static String getAdvertisingIdInfo(Context a0) {
        return null;
    }
}
