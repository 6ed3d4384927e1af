// Stands in for the maker's SDK class com.huawei.hms.ui.SafeIntent: an Intent whose extras are read without
// letting a malformed extra throw (same behaviour as com.huawei.secure.android.common.intent.SafeIntent).
package com.huawei.hms.ui;

import android.content.Intent;

public class SafeIntent extends com.huawei.secure.android.common.intent.SafeIntent {
    public SafeIntent(Intent intent) {
        super(intent);
    }
}
