// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.paytask.Pay, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.paytask;

import android.app.Activity;

public class Pay {
    public static PayClient getPayClient(Activity a0) {
        return null;
    }
}
