/*
 * Fetches the latest version of each listed agreement. Unlike the check and sign requests, it is
 * typed by the base class as VersionRequest in and a list of AgreementVersion out. It sends a
 * VersionRequest object as the JSON body instead of a form map. getVersions wraps the list and
 * calls requestAsync, createSubmit posts it through getVersion, and handleResponse parses a
 * VersionResponse.
 */
package com.huawei.fastapp.app.agreement;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.fastapp.app.agreement.bean.AgreementItem;
import com.huawei.fastapp.app.agreement.bean.AgreementVersion;
import com.huawei.fastapp.app.agreement.bean.VersionRequest;
import com.huawei.fastapp.app.agreement.bean.VersionResponse;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.List;

/**
 * The request to inquire agreement Versions.
 */
public class AgreementVersionRequest extends BaseHttpRequest<VersionRequest, List<AgreementVersion>> {

    private static final String LOG_TAG = "ASGetVersionRequest";

    public AgreementVersionRequest(Context context) {
        super(context);
    }

    @Override
    protected String getBaseUrl() {
        return null;
    }

    /**
     * The generic parameter fixes the submit type, so no cast is needed here.
     */
    @Override
    protected Submit<ResponseBody> createSubmit(VersionRequest submit) {
        return restClient.create(AgreementApi.class).getVersion(submit);
    }

    /**
     * Get agreement version asynchronously.
     *
     * @param typeList agreement type list
     * @param callback Result callback
     */
    public void getVersions(List<AgreementItem> typeList,  RequestCallback<List<AgreementVersion>> callback) {
        // A null or empty list fails at once with -1. No access token is checked or sent for this
        // call.
        if (typeList == null || typeList.isEmpty()) {
            if (callback != null) {
                callback.notifyError(-1, "param error");
            }
            return;
        }
        VersionRequest agreementInfo = new VersionRequest();
        // The list is stored, not copied, and Gson serializes it under the agrInfo key.
        agreementInfo.setAgreementList(typeList);
        requestAsync(agreementInfo, callback);
    }

    @Override
    protected void handleResponse(ResponseBody response) {
        try {
            String responseStr = readBody(response);
            FastAppLog.debug(LOG_TAG, "Response:" + responseStr);
            VersionResponse versionResponse = new Gson().fromJson(responseStr, VersionResponse.class);
            // A reply without errorCode also reads as 0, so success may pass a null list.
            if (versionResponse.getErrorCode() == 0) {
                notifySuccess(versionResponse.getVersionInfo());
            } else {
                notifyError(versionResponse.getErrorCode(), versionResponse.getErrorMessage());
            }
        } catch (Exception e) {
            // Read and parse failures reach the callback as -1, without the exception message.
            notifyError(-1, "parse result exception");
        }
    }
}
