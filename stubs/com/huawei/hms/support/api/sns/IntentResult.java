// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.sns.IntentResult, an Intent to start with its Status.
package com.huawei.hms.support.api.sns;

import android.content.Intent;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class IntentResult extends Result {
    private final Intent intent;

    public IntentResult(Status status, Intent intent) {
        setStatus(status);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
