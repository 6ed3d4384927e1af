// Stand-in for com.huawei.carkit.ability.request.CarReportSender of the phone maker's car kit (carkit), which no registry serves: the
// music ability's requests to the maker's car cloud. There is no car cloud here and no signed-in account, so every request fails
// at once with the cloud's "unauthorised" answer (401), on the caller's thread.
package com.huawei.carkit.ability.request;

import com.huawei.carkit.ability.CarReportCallback;
import com.huawei.carkit.baselibrary.log.Logger2;

public final class CarReportSender {
    private static final int ERROR_NO_CLOUD = 401;

    private static final CarReportSender INSTANCE = new CarReportSender();

    private CarReportSender() {
    }

    public static CarReportSender getInstance() {
        return INSTANCE;
    }

    public void getMusicPlayInfo(String contentId, String albumId, int requestType, boolean needUrl, String body,
            CarReportCallback callback) {
        fail("getMusicPlayInfo " + requestType, callback);
    }

    public void reportPlayBackStatus(String contentId, String albumId, String body, CarReportCallback callback) {
        fail("reportPlayBackStatus", callback);
    }

    private static void fail(String request, CarReportCallback callback) {
        Logger2.warn("no car cloud, " + request + " not sent");
        if (callback != null) {
            callback.onFailure(ERROR_NO_CLOUD, "no car cloud account");
        }
    }
}
