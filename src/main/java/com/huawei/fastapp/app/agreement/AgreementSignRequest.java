/*
 * Signs or declines a list of agreements under one access token. signAgreements checks its inputs
 * and stores per-call settings in fields: connect timeout, retry count and the first entry's
 * country. The base class can read these back through getConnectTimeout, getRetryCount and
 * getGrsServiceName. It then posts a form map whose request field holds a JSON array of sign
 * entries through signAgreement. handleResponse parses the reply with fastjson and reports true
 * when errorCode is 0. Because the settings live in instance fields, a later call on the same
 * object keeps values from an earlier one unless it overwrites them.
 */
package com.huawei.fastapp.app.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.agreement.bean.SignInfo;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request to sign agreement.
 */
public class AgreementSignRequest extends BaseHttpRequest {
    private static final String SIGN_SERVICE = "as.user.sign";

    private static final String LOG_TAG = "ASSignRequest";

    /**
     * Country of the first sign entry, returned as the GRS service name. It stays null until
     * signAgreements runs.
     */
    private String country;

    /**
     * Starts at -1 and is returned unchanged by getRetryCount. A non-default call sets it to 0,
     * and nothing here sets it back.
     */
    private int retryCount = -1;

    /**
     * Zero until a positive timeout is passed. Non-positive arguments leave the previous value in
     * place.
     */
    private int connectTimeout;

    public AgreementSignRequest(Context context) {
        super(context);
    }

    @Override
    protected Submit createSubmit(Object submit) {
        // The cast assumes the object is the string map from buildSignParams, as passed to
        // requestAsync.
        return buildSignSubmit((Map<String, String>) submit);
    }

    @Override
    protected String getBaseUrl() {
        return "";
    }

    protected Submit<ResponseBody> buildSignSubmit(Map<String, String> requestParams) {
        return restClient.create(AgreementApi.class).signAgreement(requestParams);
    }

    @Override
    protected int getRetryCount() {
        return retryCount;
    }

    /**
     * Only one country is used, so entries with other countries are sent under the first entry's
     * name.
     */
    @Override
    protected String getGrsServiceName() {
        return country;
    }

    @Override
    protected void handleResponse(ResponseBody response) {
        try {
            String responseStr = readBody(response);
            FastAppLog.debug(LOG_TAG, "Response:" + responseStr);
            // parseObject throws on text that is not a JSON object, and that lands in the catch.
            JSONObject responseObj = JSON.parseObject(responseStr);
            // getInteger returns an Integer. If errorCode is absent, unboxing it throws a
            // NullPointerException, which the catch reports as -1.
            int errorCode = responseObj.getInteger("errorCode");
            if (errorCode == 0) {
                // Success carries only true, and nothing from the reply body is passed on.
                notifySuccess(true);
            } else {
                notifyError(errorCode, responseObj.getString("errorMessage"));
            }
        } catch (Exception e) {
            // Unlike the check request, the exception message is not passed to the callback.
            notifyError(-1, "parse result exception");
        }
    }

    @Override
    protected int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Sign agreement in the cloud.
     *
     * @param psToken Access token
     * @param agreementList Agreement list
     * @param callback Result callback
     */
    public void signAgreements(String psToken, List<SignInfo> agreementList, RequestCallback<Boolean> callback, int connectTimeout, boolean isDefault) {
        if (TextUtils.isEmpty(psToken) || null == agreementList || agreementList.isEmpty()) {
            if (callback != null) {
                callback.notifyError(-1, "param error.");
            }
            return;
        }
        // A timeout of 0 or below keeps whatever timeout is already stored. For example, 5000 is
        // stored, but -1 leaves the earlier value.
        if(connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
        if(!isDefault) {
            // override the default retry count
            retryCount = 0;
        }
        // The list was checked non-empty above, so index 0 is in range.
        country = agreementList.get(0).getCountry();
        requestAsync(buildSignParams(psToken, agreementList), callback);
    }

    /**
     * Passing 0 and true changes neither the timeout nor the retry count, so any earlier overrides
     * on this object still apply.
     */
    public void signAgreements(String psToken, List<SignInfo> agreementList, RequestCallback<Boolean> callback){
        signAgreements(psToken, agreementList, callback, 0, true);
    }

    /**
     * Encapsulates the sign request parameters.
     * @param psToken Access token
     * @param agreementList Agreement list
     * @return Encapsulated request parameters
     */
    private Map<String, String> buildSignParams(String psToken, List<SignInfo> agreementList) {
        // Each entry also carries language and isAgree, which the query request does not send. For
        // example, one agreed entry yields {"signInfo":[{…,"language":…,"isAgree":true}]}.
        Map<String, String> requestParams = new HashMap<String, String>(3);
        requestParams.put("nsp_svc", SIGN_SERVICE);
        requestParams.put("access_token", psToken);
        JSONArray signInfoArray = new JSONArray(2);
        for (SignInfo signInfo : agreementList) {
            JSONObject signObject = new JSONObject();
            signObject.put("agrType", signInfo.getAgreementType());
            signObject.put("country", signInfo.getCountry());
            signObject.put("branchId", signInfo.getBranchId());
            signObject.put("language", signInfo.getLanguage());
            signObject.put("isAgree",  signInfo.isAgreed());
            signInfoArray.add(signObject);
        }
        JSONObject requestObject = new JSONObject();
        requestObject.put("signInfo", signInfoArray);
        requestParams.put("request", requestObject.toJSONString());
        return encodeParams(requestParams);
    }
}
