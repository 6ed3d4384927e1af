/*
 * Runs the config request that comes before the share-info request of the full detail dialog. It
 * holds the activity, app info and dialog views from showDetailDialog. Each config callback, on
 * success, on failure or on a transport error, ends by passing them to
 * DetailDialogHelper.requestShareInfo.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.search.SearchCommonHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Carries the dialog pieces to the executor. Its config callback reads these fields to continue into
 * requestShareInfo.
 */
final class InfoRequestTask implements Runnable {
    /**
     * Set once in the constructor and only read when they are passed on.
     */
    final Activity activity;
    final AppInfo appInfo;
    final Dialog loadingDialog;
    final TextView descriptionView;
    final AlertDialog alertDialog;

    InfoRequestTask(Activity activity, AppInfo appInfo, Dialog loadingDialog, TextView descriptionView, AlertDialog alertDialog) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.loadingDialog = loadingDialog;
        this.descriptionView = descriptionView;
        this.alertDialog = alertDialog;
    }

    @Override
    public void run() {
        SearchCommonHttpRequest request = new SearchCommonHttpRequest(activity);
        // The request id 1L is passed through to each callback but is not read here.
        request.request(1L, new SearchCommonHttpRequest.SearchCallback<String>() {
            @Override
            public void onSuccess3(long requestId, String response) {
                // Stores appPopConfig.data.detailPopStr when that path exists, otherwise keeps the
                // previous value; unreadable JSON still goes on to requestShareInfo with the stored text.
                try {
                    JSONObject config = JSON.parseObject(response);
                    // Each level is null-checked before the code descends into it, and if any
                    // level is missing, detailPopText keeps its previous value. A present data
                    // object with no detailPopStr key sets the field to null, which
                    // requestShareInfo treats as empty.
                    if (config != null && config.getJSONObject("appPopConfig") != null
                            && config.getJSONObject("appPopConfig").getJSONObject("data") != null) {
                        DetailDialogHelper.detailPopText =
                                config.getJSONObject("appPopConfig").getJSONObject("data").getString("detailPopStr");
                    }
                } catch (JSONException e) {
                    FastLogUtils.d("DetailDialogHelper", "JSONObject error");
                    requestShareInfo();
                    return;
                }
                requestShareInfo();
            }

            @Override
            public void onFailure(long requestId, int code, String msg) {
                // A failed config request still goes on to share info, with the stored text.
                requestShareInfo();
            }

            @Override
            public void onHttpError(long requestId, int code, @Nullable Throwable throwable) {
                // Transport errors also go on to share info with the stored text.
                requestShareInfo();
            }
        });
    }

    private void requestShareInfo() {
        DetailDialogHelper.requestShareInfo(activity, appInfo, loadingDialog, descriptionView, alertDialog);
    }
}
