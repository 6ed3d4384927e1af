// Stand-in for com.huawei.carkit.cloud.CarReportCallback of the phone maker's car kit (carkit), which no registry serves: the answer of
// one request to the car cloud.
package com.huawei.carkit.cloud;

public interface CarReportCallback {
    void onSuccess(String data);

    void onError(int errorCode, String errorMsg);
}
