// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.kit.awareness.barrier;

public class BarrierUpdateRequest {
}
