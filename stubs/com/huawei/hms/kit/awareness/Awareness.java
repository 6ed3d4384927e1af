// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.Awareness, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness;

import android.content.Context;

public class Awareness {
    public static String getBarrierClient(Context a0) {
        return null;
    }
}
