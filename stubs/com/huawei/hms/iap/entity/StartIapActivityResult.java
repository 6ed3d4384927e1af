// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.StartIapActivityResult,
// the subscription screen to show.
package com.huawei.hms.iap.entity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.hms.support.api.client.Result;

public class StartIapActivityResult extends Result {
    private Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Activity activity) {
        if (activity != null && intent != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // the purchase screens are not on this device
            }
        }
    }
}
