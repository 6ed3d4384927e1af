// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.barrier.LocationBarrier, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness.barrier;

public class LocationBarrier {
    public static AwarenessBarrier enter(double a0, double a1, double a2) {
        return null;
    }

    public static AwarenessBarrier exit(double a0, double a1, double a2) {
        return null;
    }

    public static AwarenessBarrier stay(double a0, double a1, double a2, long a3) {
        return null;
    }
}
