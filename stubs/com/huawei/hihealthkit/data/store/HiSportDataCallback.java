// Stand-in for com.huawei.hihealthkit.data.store.HiSportDataCallback of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data.store;

import android.os.Bundle;

/**
 * Real-time sport data: onResult for the start or stop, onDataChanged per update.
 */
public interface HiSportDataCallback {
    void onResult(int resultCode);

    void onDataChanged(int state, Bundle sportData);
}
