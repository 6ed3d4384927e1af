/*
 * Sends one content search to the store server and turns the JSON reply into a
 * ContentSearchResponse. requestSearch stamps the start time and passes the request to
 * requestAsync from HttpRequestBase. createSubmit builds the call from the request, and
 * parseResponse turns the body into a success or failure callback. Each parse outcome (good code,
 * bad code or exception) sends one analytics event with the start time and the current time before
 * the callback runs.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.contentsearch.model.ContentSearchResponse;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Request for searching fast app.
 */
public class FastAppSearchRequest extends HttpRequestBase<ContentSearchRequest, ContentSearchResponse> {

    private static final String TAG = "nr0";

    private static final int SUCCESS_CODE = 0;

    private static final int ERROR_CODE = -1;

    private static final Gson gson = new GsonBuilder().create();


    /**
     * Start time of the most recent requestSearch call, read by parseResponse for the analytics
     * events.
     */
    private long requestStartTime;

    public FastAppSearchRequest(Context context) {
        super(context);
    }

    @Override
    protected String getBaseUrl() {
        return GrsServerUrls.getStoreServerUrl();
    }

    @Override
    protected void parseResponse(ResponseBody responseBody, @NonNull HttpRequestBase.ResponseCallback<ContentSearchResponse> callback) {
        try {
            String bodyString = readBody(responseBody);
            ContentSearchResponse response = gson.fromJson(bodyString, ContentSearchResponse.class);
            // A null result (Gson returns null for an empty body) or any non-zero rtnCode counts
            // as failure; when the response is null both codes in the event are -1.
            if (response == null || response.getRtnCode() != SUCCESS_CODE) {
                BiReportEvent.BiEventData data = new BiReportEvent.BiEventData("quickApp.search", getBaseUrl(), response != null?response.getRtnCode():ERROR_CODE, response != null?response.getRtnCode():ERROR_CODE,"response body is failed or retCode is not 0",requestStartTime,System.currentTimeMillis());
                Analytics.reportRequestEvent(context,data);
                FastLogUtils.e(TAG, "response body is failed or retCode is not 0");
                notifyFailure(ERROR_CODE, "response body is failed or retCode is not 0", callback);
                return;
            } else {
                // Success is also reported, with the response code in both code fields of the
                // event.
                BiReportEvent.BiEventData data = new BiReportEvent.BiEventData("quickApp.search", getBaseUrl(), response.getRtnCode(), response.getRtnCode(),"response body is failed or retCode is not 0",requestStartTime,System.currentTimeMillis());
                Analytics.reportRequestEvent(context,data);
            }
            notifySuccess(response, callback);
        } catch (IOException | NullPointerException | JsonParseException e) {
            FastLogUtils.e(TAG, "parse body exception.");
            BiReportEvent.BiEventData data = new BiReportEvent.BiEventData("quickApp.search", getBaseUrl(), ERROR_CODE, ERROR_CODE,"parse body exception",requestStartTime,System.currentTimeMillis());
            Analytics.reportRequestEvent(context,data);
            notifyFailure(ERROR_CODE, e.getMessage(), callback);
        }
    }

    @Override
    protected Submit<ResponseBody> createSubmit(ContentSearchRequest request) {
        // Run mode sent to the server: 3 in trial mode, 2 otherwise.
        int operatorStatus = RunModeManager.getInstance().isTrialMode(context) ? 3 : 2;
        // Wraps the single request in a list and adds client version, run mode, sign, package name
        // and a fixed version of 28, then flattens everything to form parameters; the sign is
        // empty while AppEnvironment has not been initialised.
        Map<String, String> params = SearchFormRequest.builder().setSearchReqList(Collections.singletonList(request))
                .setClientVersion(DeviceInfoUtil.getClientVersionNameTop3(context))
                .setRunMode(operatorStatus)
                .setSign(AppEnvironment.getInstance() == null ? "" : HcridSession.getInstance().getSign())
                .setClientPackage(context.getPackageName())
                .setVersion(String.valueOf(28))
                .build()
                .buildParams(context);
        // The anonymous map, holding country code and user agent, is the first argument to search;
        // the form parameters are URL-encoded as the second.
        return restClient.create(HttpService.class).search(new HashMap<String, String>() {
            private static final long serialVersionUID = -8281449009124706360L;

            {
                put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
                put("User-Agent", GrsServerUrls.getUserAgent());
            }
        }, urlEncodeParams(params));
    }

    public void requestSearch(@NonNull ContentSearchRequest searchRequest, @NonNull HttpRequestBase.ResponseCallback<ContentSearchResponse> callback) {
        // Must be set before requestAsync so that parseResponse can report the start time of this
        // request.
        requestStartTime = System.currentTimeMillis();
        requestAsync(searchRequest, callback);
    }

}
