// Stand-in for com.huawei.hihealthkit.data.store.HiRealTimeListener of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data.store;

/**
 * Real-time readings (heart rate, RRI): onResult for the start or stop, onChange per reading.
 */
public interface HiRealTimeListener {
    void onResult(int state);

    void onChange(int resultCode, String value);
}
