/*
 * Receives the outcome of the pop-config request started by PopConfigTask and, on every path,
 * passes the task's activity, app info, progress dialog, description view and alert dialog to
 * WebsiteAppDetailsDialog.requestShareInfo. Only a parsed success may first update the static
 * WebsiteAppDetailsDialog.detailPopText, which requestShareInfo reads later, so that store must
 * come before the call.
 */
package com.huawei.fastapp.app.management.view;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.IntegrateDataRequest;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Pop config call back
 */
class PopConfigCallback implements IntegrateDataRequest.IntegrateDataCallback<String> {

    final PopConfigTask task;

    PopConfigCallback(PopConfigTask popConfigTask) {
        task = popConfigTask;
    }

    @Override
    public void onHttpError(long requestID, int errorCode, @Nullable Throwable exception) {
        // Errors skip the config text but still run the share-info step, which then uses whatever
        // detailPopText already holds.
        FastLogUtils.d("WebsiteAPPDetailsDialog", "-----result----onHttpError------>" + errorCode);
        WebsiteAppDetailsDialog.
                requestShareInfo(task.activity, task.appInfo, task.dialog, task.descriptionView, task.alertDialog);
    }

    @Override
    public void onFailure(long requestID, int errorCode, String errorMsg) {
        FastLogUtils.d("WebsiteAPPDetailsDialog", "-----result------onFail---->" + errorMsg);
        WebsiteAppDetailsDialog.
                requestShareInfo(task.activity, task.appInfo, task.dialog, task.descriptionView, task.alertDialog);
    }

    /**
     * Stores appPopConfig.data.detailPopStr when that path exists, otherwise keeps the previous
     * value. Unreadable JSON still goes on to requestShareInfo.
     */
    @Override
    public void onSuccess2(long requestID, String result) {
        FastLogUtils.d("WebsiteAPPDetailsDialog", "-----result-----onSuccess----->" + result);
        try {
            JSONObject detailPopText = JSON.parseObject(result);
            // getJSONObject returns null for a missing key, so each level is checked; for example
            // {"appPopConfig":{}} stops at data and stores nothing.
            if (detailPopText != null && detailPopText.getJSONObject("appPopConfig") != null
                    && detailPopText.getJSONObject("appPopConfig").getJSONObject("data") != null) {
                // A data object without detailPopStr stores null, which requestShareInfo treats as
                // empty.
                WebsiteAppDetailsDialog.detailPopText =
                        detailPopText.getJSONObject("appPopConfig").getJSONObject("data").getString("detailPopStr");
            }
            WebsiteAppDetailsDialog.
                    requestShareInfo(task.activity, task.appInfo, task.dialog, task.descriptionView, task.alertDialog);
        } catch (JSONException e) {
            // An unparseable body ends here and continues the same way as a failure.
            FastLogUtils.d("WebsiteAPPDetailsDialog", "JSONObject error");
            WebsiteAppDetailsDialog.
                    requestShareInfo(task.activity, task.appInfo, task.dialog, task.descriptionView, task.alertDialog);
        }

    }
}
