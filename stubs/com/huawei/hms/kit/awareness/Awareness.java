// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): Awareness, which hands out the barrier client.
package com.huawei.hms.kit.awareness;

import android.content.Context;

public class Awareness {
    public static BarrierClient getBarrierClient(Context context) {
        return new BarrierClient();
    }
}
