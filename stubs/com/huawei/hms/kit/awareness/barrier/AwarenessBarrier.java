// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): barrier.AwarenessBarrier, a condition the kit watches.
package com.huawei.hms.kit.awareness.barrier;

public abstract class AwarenessBarrier {
}
