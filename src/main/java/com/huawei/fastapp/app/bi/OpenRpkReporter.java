/*
 * Builds the parameter map for an "rpk.open" report and hands it to a CheckRpkUpdateTask.
 * reportOpenRpkBI decides whether a report goes out at all: it needs either an access token or a
 * China agreement region. It also builds a clearMarkers callback that the task receives. When that
 * callback is invoked with a non-zero flag, it starts a delayed re-report of the same open.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.TrialModeUtil;
import com.huawei.fastapp.app.checkrpkupdate.CheckRpkUpdateTask;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateChecker;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 快应用主动触发打开上报
 */
public class OpenRpkReporter {
    private static final String TAG = "OpenRpkReport";
    /**
     * Eager singleton; the class holds no mutable state, so the single instance only serves as the
     * outer `this` for the delayed reports.
     */
    private static final OpenRpkReporter INSTANCE = new OpenRpkReporter();

    private OpenRpkReporter() {
    }

    public static OpenRpkReporter getInstance() {

        return INSTANCE;
    }

    /**
     * 快应用主动触发打开上报
     *
     * @param context     context
     * @param appPkg      app
     * @param appId       appId
     * @param openSrc     openSrc
     * @param accessToken accessToken
     */
    public static void reportOpenRpk(@NonNull Context context, String appPkg, String appId, String openSrc,
                                      String accessToken, RpkUpdateChecker.clearMarkers clearMarkers) {
        // Static entry point. An empty or null package name is logged and dropped, while appId,
        // openSrc and accessToken may be empty or null and are put into the map as given.
        if (TextUtils.isEmpty(appPkg)) {
            FastLogUtils.e(TAG, "openRpkBIReport params error");
            return;
        }

        Map<String, String> params = new HashMap<>(13);
        params.put("method", "rpk.open");
        params.put("phoneType", DeviceUtils.getModel());
        params.put("androidVer", DeviceUtils.getOsVersion());
        params.put("emuiVer", DeviceUtils.getEmuiVersion());
        params.put("pkgName", appPkg);
        params.put("appId", appId);
        // The device identifier is read twice from the same BI callback: here, and again inside
        // the authorization JSON below.
        params.put("deviceId", QuickAppManager.getInstance().getConfig().getBiCallback().getDeviceIdentifier(context));
        params.put("deviceIdRealType", DeviceInfoUtil2.getUniqueIdType(context) + "");
        params.put("engineVer", "1.079");
        params.put("serviceType", "28");

        params.put("serviceCountry", AgreementRegionHelper.INSTANCE.getCountry());
        params.put("source", openSrc);
        FastLogUtils.i(TAG, "openRpkBIReport source " + openSrc);
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());

        // The authorization block is only added when a token exists. In trial mode it carries
        // deviceType and deviceId but no serviceToken.
        if (!TextUtils.isEmpty(accessToken)) {
            JSONObject authorization = new JSONObject();
            if (!TrialModeUtil.isTrialMode(context)) {
                authorization.put("serviceToken", accessToken);
            }
            authorization.put("deviceType", "0");
            authorization.put("deviceId", QuickAppManager.getInstance().getConfig().getBiCallback().getDeviceIdentifier(context));
            params.put("authorization", authorization.toJSONString());
        }

        // runMode is "3" in trial mode and "2" otherwise, re-evaluated independently of the check
        // above.
        params.put("runMode", TrialModeUtil.isTrialMode(context) ? "3" : "2");
        params.put("extChannel", DeviceUtils.getPartnerChannel());

        // The finished map, the literal 1, a null argument and the caller's clearMarkers are
        // passed to CheckRpkUpdateTask, and that task is passed to s.b.a.
        s.b.a(new CheckRpkUpdateTask(context, params, 1, null, clearMarkers));
    }

    /**
     * 上报打开快应用
     *
     * @param context    context
     * @param pkgName    pkgName
     * @param openSource openSource
     */
    public void reportOpenRpkBI(Context context, String pkgName, String appId, String openSource) {
        // A null context ends the call without any report or log.
        if (context == null) {
            return;
        }

        // The token defaults to "" so that a missing provider and an empty token take the same
        // path below.
        String authToken = "";
        if (QuickAppManager.getInstance().getConfig().getAccessTokenProvider() != null) {
            authToken = QuickAppManager.getInstance().getConfig().getAccessTokenProvider()
                    .getAccessToken(QuickAppManager.getInstance().getApplication());
        }

        // The callback is chosen by case: a token gives DelayedRpkReportWithExtra, no token in a
        // China region gives DelayedRpkReport, and any other region returns without reporting.
        RpkUpdateChecker.clearMarkers clearMarkers = null;
        if (!TextUtils.isEmpty(authToken)) {
            // A copy is needed because authToken is reassigned above, and a lambda may only
            // capture effectively final locals.
            String finalAuthToken = authToken;
            clearMarkers = clearFlag -> {
                // A flag of 0 means no follow-up report; any other value starts a new delayed
                // report thread with the same arguments.
                if (clearFlag == 0) {
                    return;
                }
                new DelayedRpkReportWithExtra(OpenRpkReporter.this, "openRpkBIReport",
                        context, pkgName, appId, openSource, finalAuthToken).start();
            };
        } else if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            clearMarkers = clearFlag -> {
                if (clearFlag == 0) {
                    return;
                }
                new DelayedRpkReport(OpenRpkReporter.this, "openRpkBIReport",
                        context, pkgName, appId, openSource).start();
            };
        } else {
            // Outside a China region with no token, nothing is reported and reportOpenRpk is never
            // called.
            return;
        }

        // authToken is "" here in the China case, so reportOpenRpk leaves out the authorization
        // entry.
        reportOpenRpk(context, pkgName, appId, openSource, authToken, clearMarkers);
    }
}
