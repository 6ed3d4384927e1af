/*
 * Sends an agreement-status query for a user and turns the reply into a list of AgreementInfo.
 * checkAgreement validates the token and the parameter list and builds the form fields with
 * buildParams. It then hands them to the base class's requestAsync, which sends them through
 * createCall. handleResponse parses the JSON body and reports either success or an error through
 * the base class.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Agreement API.
 *
 */

public class AgreementCheckRequest extends BaseHttpRequest<Map<String, String>, List<AgreementInfo>> {
    private static final String TAG = "ASCheckRequest";

    private static final String AGREEMENT_QUERY_SERVICE = "as.user.query";


    /**
     * 协议查询
     *
     * @param context 上下文
     */
    public AgreementCheckRequest(final Context context) {
        super(context);
    }

    private Map<String, String> buildParams(String accessToken, List<AgreementParam> agreementParams) {
        // The form has three fields: the service name, the access token, and "request", a JSON
        // string such as {"agrInfo":[{"agrType":..,"country":..,"branchId":..}]} with one entry
        // per AgreementParam. The whole map then goes through encodeParams.
        Map<String, String> params = new HashMap<>(3);
        params.put("nsp_svc", AGREEMENT_QUERY_SERVICE);
        params.put("access_token", accessToken);
        JSONArray array = new JSONArray(2);
        for (AgreementParam agreementParam:agreementParams) {
            JSONObject object = new JSONObject();
            object.put("agrType", agreementParam.getAgrType());
            object.put("country", agreementParam.getCountry());
            object.put("branchId", agreementParam.getBranchId());
            array.add(object);
        }
        JSONObject object = new JSONObject();
        object.put("agrInfo", array);
        params.put("request", object.toJSONString());
        return encodeParams(params);
    }

    @Override
    protected void recordResult(int httpCode, int internalCode, String responseBody, long cost) {}

    @Override
    protected void handleResponse(final Response<ResponseBody> response) {
        String responseBody;
        try {
            responseBody = readBodyString(response.getBody());
            SignVersionResponse signVersionResponse = new Gson().fromJson(responseBody, SignVersionResponse.class);
            // Only error code 0 counts as success. Any other code is reported with the HTTP status
            // and the server's message.
            if (signVersionResponse.getErrorCode() == 0) {
                List<AgreementInfo> agreementInfoList = signVersionResponse.getSignInfo();
                reportSuccess(agreementInfoList);
            } else {
                reportError(response.getCode(), signVersionResponse.getErrorCode(),
                        signVersionResponse.getErrorMessage());
            }
        } catch (Exception e) {
            // Any exception while reading or parsing the body is reported with internal code -1.
            // This includes a null parse result, which makes the error-code call throw.
            reportError(response.getCode(), -1, "parse body excpetion:" + e.getMessage());
        }
    }

    @Override
    protected String getApiPath() {
        return "";
    }

    @Override
    protected String getBaseUrl() {
        return "";
    }

    @Override
    protected Submit<ResponseBody> createCall(Map<String, String> params) {
        // The address comes from GrsServerUrls, so the empty strings returned by getBaseUrl and
        // getApiPath play no part in this request.
        final String url = GrsServerUrls.getAgreementUrl("ROOT");

        FastLogUtils.d(TAG, "url:" + url);
        return restClient.create(HttpApi.class).postFormFields(url, params);
    }

    /**
     * 协议查询
     *
     * @param accessToken accessToken
     * @param agreementParams 协议参数
     * @param callback RequestCallback
     */
    public void checkAgreement(String accessToken, List<AgreementParam> agreementParams, RequestCallback<List<AgreementInfo>> callback) {
        // An empty token, or a null or empty parameter list, is reported as -1/-1 and no request
        // is sent.
        if (TextUtils.isEmpty(accessToken) || agreementParams == null || agreementParams.isEmpty()) {
            reportError(-1, -1, "param error.");
            return;
        }
        requestAsync(buildParams(accessToken, agreementParams), callback);
    }
}
