// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.barrier.BarrierQueryRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness.barrier;

public class BarrierQueryRequest {
    private static final BarrierQueryRequest INSTANCE = new BarrierQueryRequest();

    public static BarrierQueryRequest forBarriers(String a0) {
        return INSTANCE;
    }
}
