// Stand-in for com.huawei.carkit.cloud.request.CarReportSender of the phone maker's car kit (carkit), which no registry serves: the
// requests to the maker's car cloud. There is no car cloud here and no signed-in account, so every request fails at once with
// the cloud's "unauthorised" answer (401), on the caller's thread.
package com.huawei.carkit.cloud.request;

import com.huawei.carkit.baselibrary.log.Logger2;
import com.huawei.carkit.cloud.CarReportCallback;

public final class CarReportSender {
    private static final int ERROR_NO_CLOUD = 401;

    private static final CarReportSender INSTANCE = new CarReportSender();

    private CarReportSender() {
    }

    public static CarReportSender getInstance() {
        return INSTANCE;
    }

    public void sendFenceEvent(String body, String requestId, CarReportCallback callback) {
        fail("sendFenceEvent " + requestId, callback);
    }

    public void queryAutoHomeSettings(String requestId, CarReportCallback callback) {
        fail("queryAutoHomeSettings " + requestId, callback);
    }

    public void executeScene(String body, CarReportCallback callback) {
        fail("executeScene", callback);
    }

    private static void fail(String request, CarReportCallback callback) {
        Logger2.warn("no car cloud, " + request + " not sent");
        if (callback != null) {
            callback.onError(ERROR_NO_CLOUD, "no car cloud account");
        }
    }
}
