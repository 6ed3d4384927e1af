/*
 * Requests the quick-app client configuration from the store server and reports it as a JSON
 * string. requestConfig builds the query parameters and passes them to the base class's
 * requestAsync. The reply reaches handleResponse, where each path ends in a reportSuccess or
 * reportError call. recordResult forwards codes and latency to a DFX hook when one is configured.
 * getExtraParams supplies the country code.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteListRequest extends BaseHttpRequestWithParams<String> {

    private static final String TAG = "WhiteListRequest";
    private List<String> whiteList = new ArrayList<>();

    public WhiteListRequest(Context context) {
        super(context);
    }

    private Map<String, String> buildParams(String version) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "quickApp.quickAppClientConfig");

        if (AppEnvironment.getInstance() != null) {
            params.put("sign", "" + HcridSession
                    .getInstance()
                    .getSign(AppStoreType.getDefaultServiceType()));
        }

        params.put("clientPackage", context.getPackageName());
        params.put("version", version);
        params.put("serviceType", String.valueOf(28));
        params.put("runMode", TrialModeUtil.isTrialMode(context)?"3":"2");

        return params;
    }

    public static WhiteListRequest newInstance(Context context) {
        return new WhiteListRequest(context);
    }

    public void requestConfig(@NonNull String version,
            @NonNull RequestCallback<String> callback) {
        // Parameters are built at call time, so each request carries the current sign and
        // trial-mode state.
        requestAsync(buildParams(version), callback);

    }

    public WhiteListRequest addWhiteListItem(String item) {
        whiteList.add(item);
        return this;
    }

    @Override
    protected String getApiPath() {
        return "quickApp.quickAppClientConfig";
    }

    /**
     * Reads the quickAppClientConfig object from the response; a missing object means the list is
     * already up to date.
     */
    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        String result = "";
        try {
            result = readBodyString(response.getBody());
            // An empty body is reported with -1 as the response result code, since there is no
            // server return code to pass on.
            if (TextUtils.isEmpty(result)) {
                reportError(response.getCode(), -1, "response failed");
                return;
            }

            JSONObject json = JSON.parseObject(result);
            if (json == null) {
                reportError(response.getCode(), -1, "parse to json failed");
                return;
            }

            // The result object only gates this branch; code and quickAppClientConfig are read
            // from the top level of the body, beside result.
            JSONObject resultObject = json.getJSONObject("result");

            if (resultObject != null) {
                // fastjson's getIntValue gives 0 when code is absent, which the check below treats
                // as success.
                int rtnCode_ = json.getIntValue("code");

                JSONObject quickAppConfig = json.getJSONObject("quickAppClientConfig");
                if(quickAppConfig == null) {
                    FastLogUtils.d(TAG, "WhiteList is already latest");
                    reportSuccess("");
                    return;
                }
                // Success needs both code 0 and a non-empty config; for example, code 0 with {} or
                // code 5 with content both fall through to reportError with that code.
                if (0 == rtnCode_ && quickAppConfig.size() != 0 ) {
                    reportSuccess(quickAppConfig.toString());
                    return;
                }
                reportError(response.getCode(), rtnCode_, "response failed");
            } else {
                reportError(response.getCode(), -1, "response failed");
            }
        } catch (JSONException | IOException e) {
            // Parse and read failures are reported through the callback instead of being thrown
            // out of the request.
            reportError(response.getCode(), -1, "parse response exception");
        }

    }

    @Override
    protected void recordResult(int requestResultcode, int
            responseResultcode,
            String responseDescription, long latency) {

        ResponseBean resBean = new ResponseBean();
        resBean.setResponseCode(requestResultcode);
        resBean.setResponseCode(responseResultcode);
        resBean.setRtnDesc_(responseDescription);

        // The DFX hook is optional configuration; without it, this result is not reported anywhere
        // here.
        final IDfxStoreApiHook dfxHook = QuickAppManager.getInstance().getConfig().getDfxStoreApiHook();
        if (null != dfxHook) {
            dfxHook.dfxStoreReportBI(context, getApiPath(), getBaseUrl(),
                    latency, resBean);
        }

    }

    @Override
    public HashMap<String, String> getExtraParams() {
        final HashMap<String, String> strMap = new HashMap<>();
        // The country code is read from AgreementRegionHelper.INSTANCE each time the extra
        // parameters are built.
        strMap.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
        return strMap;
    }
}
