// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.Iap, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity a0, String a1) {
        return null;
    }
}
