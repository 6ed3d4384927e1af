// Stands in for the maker's awareness kit (com.huawei.hms.kit.awareness): barrier.BarrierUpdateRequest, barriers to add and delete.
package com.huawei.hms.kit.awareness.barrier;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BarrierUpdateRequest {
    private final Map<String, AwarenessBarrier> added;

    private final List<String> deleted;

    BarrierUpdateRequest(Map<String, AwarenessBarrier> added, List<String> deleted) {
        this.added = added;
        this.deleted = deleted;
    }

    public Map<String, AwarenessBarrier> getAdded() {
        return added;
    }

    public List<String> getDeleted() {
        return deleted;
    }

    public static final class Builder {
        private final Map<String, AwarenessBarrier> added = new LinkedHashMap<>();

        private final List<String> deleted = new ArrayList<>();

        /**
         * The PendingIntent is ignored in this stub, unlike the Awareness Kit, which fires it with
         * the barrier's status whenever that status changes.
         */
        public Builder addBarrier(String label, AwarenessBarrier barrier, PendingIntent intent) {
            added.put(label, barrier);
            return this;
        }

        public Builder deleteBarrier(String... labels) {
            for (String label : labels) {
                deleted.add(label);
            }
            return this;
        }

        public BarrierUpdateRequest build() {
            return new BarrierUpdateRequest(new LinkedHashMap<>(added), new ArrayList<>(deleted));
        }
    }
}
