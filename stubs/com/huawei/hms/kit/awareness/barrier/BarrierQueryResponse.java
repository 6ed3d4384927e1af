// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): barrier.BarrierQueryResponse, the states of the barriers asked about.
package com.huawei.hms.kit.awareness.barrier;

import java.util.HashMap;
import java.util.Map;

public class BarrierQueryResponse {
    private final BarrierStatusMap statusMap;

    public BarrierQueryResponse(Map<String, BarrierStatus> statuses) {
        this.statusMap = new BarrierStatusMap(statuses);
    }

    public BarrierStatusMap getBarrierStatusMap() {
        return statusMap;
    }

    public static class BarrierStatusMap {
        private final Map<String, BarrierStatus> statuses;

        BarrierStatusMap(Map<String, BarrierStatus> statuses) {
            this.statuses = statuses == null ? new HashMap<String, BarrierStatus>() : statuses;
        }

        public BarrierStatus getBarrierStatus(String label) {
            return statuses.get(label);
        }
    }
}
