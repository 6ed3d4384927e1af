// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.paytask.Pay, which hands out the client.
package com.huawei.hms.support.api.paytask;

import android.app.Activity;

public class Pay {
    public static PayClient getPayClient(Activity activity) {
        return new PayClient(activity);
    }
}
