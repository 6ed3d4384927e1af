// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.barrier.BarrierStatus, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness.barrier;

import android.content.Intent;

public class BarrierStatus {
    private static final BarrierStatus INSTANCE = new BarrierStatus();

    public int getPresentStatus() {
        return 0;
    }

    public static BarrierStatus extract(Intent a0) {
        return INSTANCE;
    }

    public String getBarrierLabel() {
        return null;
    }

    public static Object TRUE;  // TODO type: case BarrierStatus.TRUE: FastLogUtils.d(TAG, barrierLabel + " status:true");

    public static Object FALSE;  // TODO type: case BarrierStatus.FALSE: FastLogUtils.d(TAG, barrierLabel + " status:false");

    public static Object UNKNOWN;  // TODO type: case BarrierStatus.UNKNOWN: FastLogUtils.d(TAG, barrierLabel + " status:unknown");
}
