// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): barrier.BarrierStatus, a barrier's state as reported in an intent.
package com.huawei.hms.kit.awareness.barrier;

import android.content.Intent;

public class BarrierStatus {
    public static final int FALSE = 0;

    public static final int TRUE = 1;

    public static final int UNKNOWN = 2;

    private final String barrierLabel;

    private final int presentStatus;

    public BarrierStatus(String barrierLabel, int presentStatus) {
        this.barrierLabel = barrierLabel;
        this.presentStatus = presentStatus;
    }

    public static BarrierStatus extract(Intent intent) {
        if (intent == null) {
            return new BarrierStatus(null, UNKNOWN);
        }
        return new BarrierStatus(intent.getStringExtra("barrierLabel"), intent.getIntExtra("presentStatus", UNKNOWN));
    }

    public String getBarrierLabel() {
        return barrierLabel;
    }

    public int getPresentStatus() {
        return presentStatus;
    }
}
