/*
 * Turns a CardReportData into a map of analytics fields and sends it as a card_item_click event
 * through HiAnalysisApi. String fields are added only when non-empty. A missing service type is
 * replaced by one looked up for the activity behind the given context.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.ActivityStateUtils;

import java.util.LinkedHashMap;

public class CardReportClickHelper {
    private static final String TAG = "CardReportClickHelper";

    /**
     * LinkedHashMap keeps keys in insertion order: detailid, anchor, service_type, packageName,
     * appid, cType, submitType, detailType.
     */
    private static LinkedHashMap<String, String> getAnalyticMap(Context context, CardReportData data) {
        LinkedHashMap<String, String> anticMap = new LinkedHashMap<>();
        String detailId = data.getDetailId();
        String anchor = data.getAnchor();
        String serviceType = data.getServiceType();
        String appid = data.getAppId();
        String packageName = data.getPackageName();
        // The three int fields become strings here, so their emptiness checks below always pass
        // and their keys are always present, as "0" when the builder never set them.
        String cType = String.valueOf(data.getCtype());
        String submitType = String.valueOf(data.getSubmitType());
        String detailType = String.valueOf(data.getDetailType());
        if (!TextUtils.isEmpty(detailId)) {
            anticMap.put("detailid", detailId);
        }

        if (!TextUtils.isEmpty(anchor)) {
            anticMap.put("anchor", anchor);
        }

        // service_type is always put, taken either from the data or, when that is empty, from
        // GameCenterManager for the activity resolved from context.
        if (!TextUtils.isEmpty(serviceType)) {
            anticMap.put("service_type", serviceType);
        } else {
            anticMap.put("service_type", String.valueOf(GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(context))));
        }

        if (!TextUtils.isEmpty(packageName)) {
            anticMap.put("packageName", packageName);
        }
        if (!TextUtils.isEmpty(appid)) {
            anticMap.put("appid", appid);
        }
        if (!TextUtils.isEmpty(cType)) {
            anticMap.put("cType", cType);
        }
        if (!TextUtils.isEmpty(submitType)) {
            anticMap.put("submitType", submitType);
        }
        if (!TextUtils.isEmpty(detailType)) {
            anticMap.put("detailType", detailType);
        }
        // Logs the service type from the data, not the fallback, so the log shows null whenever
        // the fallback was used.
        AppLogger.infoLog(TAG, "card click report, detailId: " + detailId + ", anchor: "
                + anchor + ", serviceType: " + serviceType);
        return anticMap;
    }


    /**
     * data must be non-null; a new map is built on every call.
     */
    public static void onCardClicked(Context context, @NonNull CardReportData data) {
        HiAnalysisApi.onEvent("card_item_click", getAnalyticMap(context, data));
    }

}
