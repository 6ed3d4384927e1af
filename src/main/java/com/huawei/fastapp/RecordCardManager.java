/*
 * A lazily created singleton whose two methods ignore their Context and do nothing.
 */
package com.huawei.fastapp;

import android.content.Context;

public class RecordCardManager {
    public RecordCardManager() {
    }

    private static RecordCardManager sInstance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized RecordCardManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecordCardManager();
        }
        return sInstance;
    }

    public void putRecordCardData(Context context) {
    }

    public void removeRecordCardData(Context context) {
    }

}
