// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): com.huawei.secure.android.common.intent.SafeBundle, with only the members this project calls.
// AUTOGEN
package com.huawei.secure.android.common.intent;

import android.os.Bundle;

public class SafeBundle {
    public SafeBundle(Bundle a0) {
    }
}
