/*
 * Handles the reply to the game.isShowBuoy request and decides whether the floating window stays.
 * Failure codes clear the state through t0.d().a(false) and t0.d().c() and fail the task. A
 * success reply is parsed as JSON: isShowBuoy and an optional targetApp, which defaults to the
 * app-market package, must both pass before the window is set up with the current activity's ids.
 * A JSON error fails the task with the JSONException, and every path ends with an exit report.
 */
package com.huawei.hms.jos.games.buoy;

import android.app.Activity;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.game.k0;
import com.huawei.hms.game.q0;
import com.huawei.hms.game.t0;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示浮标
 */
public class ShowBuoyCircleTaskApiCall extends TaskApiCall<GameHmsClient, Void> {
    /**
     * 构造函数
     * @param uri uri
     * @param json json
     * @param transactionId transactionId
     */
    ShowBuoyCircleTaskApiCall(String uri, String json, String transactionId) {
        super(uri, json, transactionId);
    }

    /**
     * Reads the version of packageName through q0.a. The app-market package needs more than
     * 90000000, so exactly 90000000 is refused; any other package passes with any value above 0.
     */
    private boolean isAppVersionSufficient(String packageName) {
        int appVersions = q0.a(packageName);
        HMSLog.i("ShowBuoyCircleTaskApiCall",
            packageName + " versionCode is " + appVersions);
        if ("com.huawei.appmarket".equals(packageName)) {
            return appVersions > 90000000;
        }

        return appVersions > 0;
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode rspCode, String rsp,
        final TaskSource<Void> taskSource) {
        HMSLog.i("ShowBuoyCircleTaskApiCall",
            "ShowBuoyCircleTaskApiCall onResult " + rspCode.getErrorCode());
        if (rspCode.getStatusCode() != 0 || rspCode.getErrorCode() != 0) {
            t0.d().a(false);
            t0.d().c();
            taskSource.setException(
                new ApiException(new Status(rspCode.getErrorCode(), rspCode.getErrorReason())));
        } else {
            HMSLog.i("ShowBuoyCircleTaskApiCall",
                "ShowBuoyCircleTaskApiCall onResult rspCode" + rspCode.getErrorCode());
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(rsp);
                // Any value other than 1 counts as 0. A missing isShowBuoy key throws and fails
                // the task in the catch below.
                final int isShowBuoy = jsonObject.getInt("isShowBuoy") == 1 ? 1 : 0;
                String pkgName = "com.huawei.appmarket";
                // When present, targetApp is used both for the version check and as the last
                // argument to t0.d().a.
                if (jsonObject.has("targetApp")) {
                    pkgName = jsonObject.getString("targetApp");
                }

                boolean isShow = isShowBuoy == 1 && isAppVersionSufficient(pkgName);
                if (!isShow) {
                    t0.d().a(false);
                    t0.d().c();
                } else {
                    // When t0.d().b() already returns true, nothing more is done. a(true) is set
                    // before the activity check, so it stays set even when the activity is null or
                    // closing.
                    boolean isNeedInit = t0.d().b();
                    if (!isNeedInit) {
                        t0.d().a(true);
                        Activity activity = k0.b().a();
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        } else {
                            String packageName = activity.getPackageName();
                            String appName = Util.getCpId(activity);
                            String appId = Util.getAppId(activity);
                            t0.d().a(activity, appId, appName, packageName, pkgName);
                        }
                    }
                }

                // The task succeeds with no value whether the window was shown or hidden.
                taskSource.setResult(null);
            } catch (JSONException e) {
                HMSLog.i("ShowBuoyCircleTaskApiCall",
                    "ShowBuoyCircleTaskApiCall meet JSONException");
                taskSource.setException(e);
            }
        }

        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(),
            rspCode.getStatusCode(), rspCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
