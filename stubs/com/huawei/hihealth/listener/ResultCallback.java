// Stand-in for com.huawei.hihealth.listener.ResultCallback of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealth.listener;

/**
 * Result of a health kit call: a result code and the result or its description.
 */
public interface ResultCallback {
    void onResult(int resultCode, Object result);
}
