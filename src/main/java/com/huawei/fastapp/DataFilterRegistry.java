/*
 * Single process-wide registry, created eagerly, that holds data-filter listeners under string
 * keys in the inherited entries map. notifyDataFilterChange passes one switch value to each
 * listener in that map.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

import java.util.Map;

public class DataFilterRegistry extends KeyedCache<DataFilterListener> {
    private static DataFilterRegistry INSTANCE = new DataFilterRegistry();

    private DataFilterRegistry() {
        super();
    }

    public static DataFilterRegistry getInstance() {
        return INSTANCE;
    }

    public void notifyDataFilterChange(BaseDetailResponse.DataFilterSwitch dataFilterChange) {
        // The method does nothing when the map is null, and it skips null listeners.
        if (entries != null) {
            for (Map.Entry<String, DataFilterListener> it : entries.entrySet()) {
                DataFilterListener dataFilterListener = it.getValue();
                if (dataFilterListener != null) {
                    dataFilterListener.onDataFilterChange(dataFilterChange);
                }
            }
        }
    }
}
