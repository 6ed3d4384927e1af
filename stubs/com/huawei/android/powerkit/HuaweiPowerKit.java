// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain non-maker device: com.huawei.android.powerkit.HuaweiPowerKit, with only the members this project calls.
// AUTOGEN
package com.huawei.android.powerkit;

import android.content.Context;

public class HuaweiPowerKit {
    public static String getInstance(Context a0, PowerKitConnection a1) {
        return null;
    }

    public boolean unapplyForResourceUse(String a0, int a1) {
        return false;
    }

    public boolean applyForResourceUse(String a0, int a1, long a2, String a3) {
        return false;
    }
}
