// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): barrier.BarrierQueryRequest, the barriers to ask about.
package com.huawei.hms.kit.awareness.barrier;

import java.util.Arrays;
import java.util.List;

public class BarrierQueryRequest {
    private final List<String> labels;

    private BarrierQueryRequest(List<String> labels) {
        this.labels = labels;
    }

    public static BarrierQueryRequest forBarriers(String... labels) {
        return new BarrierQueryRequest(Arrays.asList(labels));
    }

    public List<String> getLabels() {
        return labels;
    }
}
