/*
 * Queries the agreement service for the sign state of a list of agreements under one access token.
 * queryAgreements checks its inputs and builds a form map whose request field holds a JSON array
 * of type, country and branch per item. It then calls requestAsync of the base class. createSubmit
 * and buildQuerySubmit turn that map into a post through queryAgreement. handleResponse reads the
 * body as an AgreementResponse and reports its signInfo list on error code 0, or the service's
 * code and message otherwise.
 */
package com.huawei.fastapp.app.agreement;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.fastapp.app.agreement.bean.AgreementDetail;
import com.huawei.fastapp.app.agreement.bean.AgreementItem;
import com.huawei.fastapp.app.agreement.bean.AgreementResponse;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The request to inquire agreement information.
 */
public class AgreementCheckRequest extends BaseHttpRequest {
    /**
     * Sent as nsp_svc, it selects the query operation at the ROOT path that signing also posts to.
     */
    private static final String QUERY_SERVICE = "as.user.query";

    private static final String LOG_TAG = "ASCheckRequest";

    public AgreementCheckRequest(Context context) {
        super(context);
    }

    /**
     * The cast assumes the object is the string map from buildQueryParams, which queryAgreements
     * passes to requestAsync.
     */
    @Override
    protected Submit createSubmit(Object submit) {
        return buildQuerySubmit((Map<String, String>) submit);
    }

    @Override
    protected String getBaseUrl() {
        return null;
    }

    /**
     * Protected so a subclass can supply its own submit. It creates the AgreementApi proxy on each
     * call.
     */
    protected Submit<ResponseBody> buildQuerySubmit(Map<String, String> requestParams) {
        return restClient.create(AgreementApi.class).queryAgreement(requestParams);
    }

    /**
     * Inquires agreement information in the cloud.
     *
     * @param psToken Access token
     * @param agreementList Agreement list
     * @param callback Result callback
     */
    public void queryAgreements(String psToken, List<AgreementItem> agreementList, RequestCallback<List<AgreementDetail>> callback) {
        // An empty token, or a null or empty list, ends here with error -1 and no network call. A
        // null callback means the error is dropped silently.
        if (TextUtils.isEmpty(psToken) || agreementList == null || agreementList.isEmpty()) {
            if (callback != null) {
                callback.notifyError(-1, "param error.");
            }
            return;
        }
        requestAsync(buildQueryParams(psToken, agreementList), callback);
    }

    /**
     * Encapsulates the request query parameters.
     *
     * @param psToken Access token
     * @return Encapsulated request parameters
     */
    private Map<String, String> buildQueryParams(String psToken, List<AgreementItem> agreementList) {
        Map<String, String> requestParams = new HashMap<String, String>(3);
        requestParams.put("nsp_svc", QUERY_SERVICE);
        requestParams.put("access_token", psToken);
        // The capacity of 2 is only a hint, and the array grows for longer lists. For example, one
        // item yields request = {"agrInfo":[{"agrType":…,"country":…,"branchId":…}]}.
        JSONArray agrInfoArray = new JSONArray(2);
        for (AgreementItem agreementItem:agreementList){
            JSONObject itemObject = new JSONObject();
            itemObject.put("agrType", agreementItem.getAgreementType());
            itemObject.put("country", agreementItem.getCountry());
            itemObject.put("branchId", agreementItem.getBranchId());
            agrInfoArray.add(itemObject);
        }
        JSONObject requestObject = new JSONObject();
        requestObject.put("agrInfo", agrInfoArray);
        requestParams.put("request", requestObject.toJSONString());
        return encodeParams(requestParams);
    }

    @Override
    protected void handleResponse(ResponseBody response) {
        try {
            String responseStr = readBody(response);
            FastAppLog.debug(LOG_TAG, "Response:" + responseStr);
            // Gson fills fields by their serialized names. A null body string yields null, and the
            // call on it below throws, which the catch reports.
            AgreementResponse queryResponse = new Gson().fromJson(responseStr, AgreementResponse.class);
            // A missing errorCode key also reads as 0, so success may carry a null signInfo list.
            if (queryResponse.getErrorCode() == 0) {
                notifySuccess(queryResponse.getSignInfo());
            } else {
                notifyError(queryResponse.getErrorCode(), queryResponse.getErrorMessage());
            }
        } catch (Exception e) {
            // Read and parse failures both reach the callback as -1 with the exception message
            // appended.
            notifyError(-1, "parse body excpetion:" + e.getMessage());
        }
    }
}
