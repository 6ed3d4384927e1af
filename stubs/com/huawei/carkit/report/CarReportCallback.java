// Stand-in for com.huawei.carkit.report.CarReportCallback of the phone maker's car kit (carkit), which no registry serves: the answer of
// one request to the car cloud.
package com.huawei.carkit.report;

public interface CarReportCallback {
    void onSuccess(String response);

    void onFailure(int errorCode, String errorMessage);
}
