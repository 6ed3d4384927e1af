// Stands in for the maker's module-binding framework: com.huawei.hmf.services.ui.internal.SafeIntent,
// an Intent whose extras are read without letting a malformed extra throw.
package com.huawei.hmf.services.ui.internal;

import android.content.Intent;

public class SafeIntent extends com.huawei.secure.android.common.intent.SafeIntent {
    public SafeIntent(Intent intent) {
        super(intent);
    }

    public static SafeIntent from(Intent intent) {
        return new SafeIntent(intent);
    }
}
