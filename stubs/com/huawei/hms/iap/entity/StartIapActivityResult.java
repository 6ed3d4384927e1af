// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.StartIapActivityResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

import android.app.Activity;
import com.huawei.hms.support.api.client.Status;

public class StartIapActivityResult {
    public void startActivity(Activity a0) {
    }

    public Status getStatus() {
        return null;
    }
}
