/*
 * Fetches version information for a list of agreement parameters from a remote endpoint, either
 * asynchronously through BaseHttpRequest's callback path or synchronously with a direct return
 * value. Both entry points reject an empty parameter list, apply an optional timeout and network
 * mode, take the package name from the first parameter, and send the list in a VersionRequestBody.
 * The package name, timeout and mode are instance fields that later calls on the same object keep
 * seeing.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.List;

public class GetVersionRequest extends BaseHttpRequest<VersionRequestBody, List<VersionInfo>> {
    private static final String TAG64 = "ASGetVersionRequest";

    @Override
    protected Submit<ResponseBody> createCall(VersionRequestBody body) {
        // The whole URL is built here from the service address for the package, so getBaseUrl and
        // getApiPath return empty strings.
        String url = ServiceUrlHelper.getUrl("COMMONAPI", packageName) + "/user/getVersion";
        FastLogUtils.d(TAG64, "url:" + url);
        HttpApi api = restClient.create(HttpApi.class);
        return api.postBody(url, body);
    }

    @Override
    protected int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    protected String getBaseUrl() {
        return "";
    }

    @Override
    protected String getApiPath() {
        return "";
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            String result = BaseHttpRequest.readBodyString(response.getBody());
            // Gson returns null for an empty body, which makes the next line throw; the catch
            // turns that, and any malformed JSON, into error code -1.
            VersionInfoResponse getVersionResultInfo = new Gson().fromJson(result, VersionInfoResponse.class);

            if (getVersionResultInfo.getErrorCode() == 0) {
                reportSuccess(getVersionResultInfo.getVersionInfoList());
            } else {
                // Reports the HTTP status together with the server's own error code and message
                // whenever that code is not 0.
                reportError(response.getCode(), getVersionResultInfo.getErrorCode(),
                        getVersionResultInfo.getErrorMessage());
            }
        } catch (Exception e) {
            reportError(response.getCode(), -1, "parse result exception");
        }
    }

    @Override
    protected void recordResult(int code, int subCode, String detail, long time) {

    }

    @Override
    protected int getRetryCount() {
        // Returns requestMode: -1 until a call with slowNetwork false sets it to 0, after which it
        // stays 0 for this object.
        return requestMode;
    }

    @Override
    protected String getUserAgentSuffix() {
        return packageName;
    }

    public void requestVersion(List<AgreementParam> params,
            RequestCallback<List<VersionInfo>> callback, int connectTimeout, boolean slowNetwork) {
        if (params == null || params.isEmpty()) {
            reportError(-1, -1, "param error");
            return;
        }

        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }

        if (!slowNetwork) {
            requestMode = 0;
        }
        packageName = params.get(0).getPackageName();
        VersionRequestBody body = new VersionRequestBody();
        body.setParams(params);
        super.requestAsync(body, callback);
    }

    public List<VersionInfo> requestVersionSync(List<AgreementParam> params,
            int connectTimeout, boolean slowNetwork) {
        if (params == null || params.isEmpty()) {
            reportError(-1, -1, "param error");
            return null;
        }
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }

        if (!slowNetwork) {
            requestMode = 0;
        }

        packageName = params.get(0).getPackageName();

        VersionRequestBody body = new VersionRequestBody();
        body.setParams(params);
        ResponseBody response = executeSync(body);
        if (null != response) {
            try {
                String result = BaseHttpRequest.readBodyString(response);
                VersionInfoResponse getVersionResultInfo = new Gson().fromJson(result, VersionInfoResponse.class);
                // Unlike the async path, server errors and parse failures here only return null;
                // reportError runs only for an empty parameter list.
                if (null != getVersionResultInfo && getVersionResultInfo.getErrorCode() == 0) {
                    return getVersionResultInfo.getVersionInfoList();
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG64, "syncGetVersion Exception");
            }
        }
        return null;
    }

    private String packageName;

    private int connectTimeout;

    private int requestMode = -1;

    public GetVersionRequest(Context context) {
        super(context);
    }
}
