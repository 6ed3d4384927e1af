/*
 * HTTP request for the rpk check endpoints. Its API path is whatever method name setRequestMethod
 * stored, so that must be set before sending, otherwise getApiPath returns null. requestSync reads
 * the body from executeSync into a String and yields "" when there is no body or reading fails.
 * handleResponse does the same for the base class's response path and passes the text or the error
 * to reportSuccess or reportError. recordResult packs the outcome into a ResponseBean and forwards
 * it to the configured DFX store hook.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.BaseContextHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.Map;

public class CheckRpkUpdateRequest extends BaseContextHttpRequest<String> {
    private static final String LOG_TAG = "CheckRpkUpdateRequest";

    /**
     * Serves as the API path; null until setRequestMethod is called.
     */
    private String requestMethod;

    /**
     * Constructor
     *
     * @param context Context
     */
    public CheckRpkUpdateRequest(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return requestMethod;
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            // An IOException while reading is reported with the real HTTP code and rtnCode -1.
            reportSuccess(BaseHttpRequest.readBodyString(response.getBody()));
        } catch (IOException ex) {
            FastLogUtils.w(LOG_TAG, "read response failed:" + ex.getMessage());
            reportError(response.getCode(), -1, ex.getMessage());
        }
    }

    @Override
    protected void recordResult(int httpCode, int rtnCode, String rtnDesc, long startTime) {
        ResponseBean resp = new ResponseBean();
        resp.setResponseCode(httpCode);
        resp.setResponseCode(rtnCode);
        resp.setRtnDesc_(rtnDesc);
        // With no hook configured the result is silently dropped; otherwise it goes out with the
        // API path, base URL and start time.
        IDfxStoreApiHook storeApiHook = QuickAppManager.getInstance().getConfig().getDfxStoreApiHook();
        if (storeApiHook != null) {
            storeApiHook.dfxStoreReportBI(context, getApiPath(), getBaseUrl(), startTime, resp);
        }
    }

    public void requestAsync(Map<String, String> params,
                             @NonNull BaseHttpRequest.RequestCallback<String> callback) {
        super.requestAsync(params, callback);
    }


    /**
     * requestSync
     *
     * @param params Map<String, String>
     * @return String
     */
    public String requestSync(Map<String, String> params) {
        // A null body leaves the result as "", which callers treat the same as a read failure.
        ResponseBody body = executeSync(params);
        String result = "";
        if (body != null) {
            try {
                result = BaseHttpRequest.readBodyString(body);
            } catch (IOException ex) {
                FastLogUtils.w(LOG_TAG, "read response failed:" + ex.getMessage());
            }
        }

        return result;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

}
