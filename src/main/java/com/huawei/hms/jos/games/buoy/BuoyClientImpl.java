/*
 * Shows and hides a floating window for the current game. hideFloatWindow goes straight to
 * t0.d().c(). showFloatWindow reports entry to HiAnalytics, stops if checkInit fails, may pass the
 * current activity's ids to t0.d().a, and then sends a game.isShowBuoy request through doWrite.
 * ShowBuoyCircleTaskApiCall gets the same transaction id and decides from the reply whether the
 * window is shown.
 */
package com.huawei.hms.jos.games.buoy;

import android.app.Activity;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.g1;
import com.huawei.hms.game.k0;
import com.huawei.hms.game.t0;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  浮标显示类
 */
public class BuoyClientImpl extends GamesBaseClientImpl implements BuoyClient {
    public BuoyClientImpl(Activity activity) {
        // No account is passed, and showFloatWindow checks only checkInit.
        super(activity, (AuthHuaweiId)null);
    }

    @Override
    public void hideFloatWindow() {
        HMSLog.i("BuoyClientImpl", "Enter hideFloatWindow");
        t0.d().c();
    }

    @Override
    public void showFloatWindow() {
        HMSLog.i("BuoyClientImpl", "Enter showFloatWindow");
        String transactionId = HiAnalyticsClient.reportEntry(getContext(),
            "game.isShowBuoy", g1.a(getContext()));
        ApiException initStatus = checkInit();
        if (initStatus != null) {
            // This branch only logs, so no request is sent and the entry report above gets no
            // matching exit report.
            HMSLog.i("BuoyClientImpl", "showFloatWindow failed not init game");
        } else {
            // A null, finishing or destroyed activity skips the t0.d().a call, but the request
            // below is still sent.
            if(t0.d().b()) {
                Activity activity = k0.b().a();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                } else {
                    String packageName = activity.getPackageName();
                    String appName = Util.getCpId(activity);
                    String appId = Util.getAppId(activity);
                    t0.d().a(activity, appId, appName, packageName);
                }
            }
            JSONObject jsonObject = attachBaseRequest(new JSONObject());
            try {
                jsonObject.put("hmsSdkVersionName", "5.0.0.302");
            } catch (JSONException e) {
                // A failed put only logs, and the request goes out without the version name.
                HMSLog.i("BuoyClientImpl", "showFloatWindow meet exception");
            }
            doWrite(new ShowBuoyCircleTaskApiCall("game.isShowBuoy",
                jsonObject.toString(), transactionId));
        }
    }
}
