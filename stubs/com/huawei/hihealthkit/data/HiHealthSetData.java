// Stand-in for com.huawei.hihealthkit.data.HiHealthSetData of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A health record of several values keyed by field type.
 */
public class HiHealthSetData extends HiHealthData {
    private Map<Integer, Object> map = new HashMap<>();

    public HiHealthSetData() {
    }

    public HiHealthSetData(int type, Map<Integer, Object> map, long startTime, long endTime) {
        setType(type);
        setStartTime(startTime);
        setEndTime(endTime);
        if (map != null) {
            this.map = map;
        }
    }

    public Map<Integer, Object> getMap() {
        return map;
    }

    public void setMap(Map<Integer, Object> map) {
        this.map = map;
    }
}
