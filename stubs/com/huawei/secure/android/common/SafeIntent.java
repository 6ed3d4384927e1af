// Stands in for the maker's SDK class com.huawei.secure.android.common.SafeIntent: an Intent whose extras are read without
// letting a malformed extra throw (same behaviour as com.huawei.secure.android.common.intent.SafeIntent).
package com.huawei.secure.android.common;

import android.content.Intent;

public class SafeIntent extends com.huawei.secure.android.common.intent.SafeIntent {
    public SafeIntent(Intent intent) {
        super(intent);
    }
}
