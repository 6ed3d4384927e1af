// Stand-in for com.huawei.carkit.report.sender.CarReportSender of the phone maker's car kit (carkit), which no registry serves: the
// car kit's reports to the maker's car cloud. There is no car cloud here, so every report fails at once with the cloud's
// "unauthorised" answer (401), on the caller's thread.
package com.huawei.carkit.report.sender;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.report.CarReportCallback;

public final class CarReportSender {
    private static final int ERROR_NO_CLOUD = 401;

    private static final CarReportSender INSTANCE = new CarReportSender();

    private CarReportSender() {
    }

    public static CarReportSender getInstance() {
        return INSTANCE;
    }

    public void send(String body, CarReportCallback callback) {
        Logger2.warn("no car cloud, report not sent");
        if (callback != null) {
            callback.onFailure(ERROR_NO_CLOUD, "no car cloud account");
        }
    }
}
