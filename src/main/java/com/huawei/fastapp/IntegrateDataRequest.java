/*
 * Sends an asynchronous request to the "client.integrateData" API, asking for supportCountry and
 * appPopConfig data. The raw response body string goes to an IntegrateDataCallback, tagged with
 * the caller's callType. buildParams gathers the signature, network code, timestamp, device id,
 * client version, package and run mode. The base class requestAsync sends them. handleResponse
 * reads the body as text and reports success, or reports an error when reading fails. recordResult
 * passes the outcome and timing to a DFX hook when one is configured.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.util.HashMap;
import java.util.Map;

/**
 * IntegrateDataRequest
 */
public class IntegrateDataRequest extends BaseHttpRequestWithParams<String> {
    /**
     *  tag
     */
    private static final String TAG = "IntegrateDataRequest";

    /**
     * constructor
     *
     * @param context context
     */
    public IntegrateDataRequest(Context context) {
        super(context);
    }

    @Override
    protected String getApiPath() {
        return "client.integrateData";
    }

    /**
     * Maps the network type to a numeric code: wifi gives "1", 2g to 5g give "2" to "5", anything
     * else gives "0". For example, "4g" gives "4". NetworkTypeUtil must not return null, because
     * switching on a null String throws NullPointerException.
     */
    private String getNetworkType() {
        String networkType = NetworkTypeUtil.getNetworkType(context);
        switch (networkType) {
            case "wifi":
                return "1";
            case "2g":
                return "2";
            case "3g":
                return "3";
            case "4g":
                return "4";
            case "5g":
                return "5";
            default:
                return "0";
        }
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("method", "client.integrateData");
        params.put("datas", "supportCountry,appPopConfig");
        // The signature is added only when an AppEnvironment instance exists. String concatenation
        // turns the returned sign into text.
        if (AppEnvironment.getInstance() != null) {
            params.put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("hash", "0");
        params.put("labelHash", "0");
        params.put("net", getNetworkType());
        params.put("ts", "" + System.currentTimeMillis());
        params.put("ver", "1.1");
        AppEnvironment appEnvironment = AppEnvironment.getInstance();
        // The device id is read from the application context when AppEnvironment is available,
        // otherwise from this request's own context.
        HwDeviceIdEx.UniqueId idInfo =
            DeviceInfoUtil2.getUniqueIdInfo(appEnvironment != null ? appEnvironment.getContext() : context);
        params.put("deviceId", idInfo.id);
        params.put("deviceIdType", "" + idInfo.type);

        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        params.put("serviceType", "28");
        // Run mode is "3" in trial mode and "2" otherwise.
        String runMode = TrialModeUtil.isTrialMode(context) ? "3" : "2";
        params.put("runMode", runMode);
        return params;
    }

    /**
     * request integrate data
     *
     * @param callType callType
     * @param callback callback
     */
    public void requestIntegrateData(final long callType, @NonNull final IntegrateDataCallback<String> callback) {
        FastLogUtils.d(TAG, "IntegrateDataRequest-----request-----开始----->");
        // Each branch passes the same callType through, so a caller sharing one callback can tell
        // which request answered.
        requestAsync(buildParams(), new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FastLogUtils.d(TAG, "IntegrateDataRequest-----result-----onSuccess----->" + result);
                callback.onSuccess2(callType, result);
            }

            @Override
            public void onError(int httpResponseCode, String responseMessage) {
                FastLogUtils.d(TAG, "IntegrateDataRequest-----result------onFail---->" + responseMessage);
                callback.onFailure(callType, httpResponseCode, responseMessage);
            }

            @Override
            public void onException(int statusCode, @Nullable Throwable cause) {
                FastLogUtils.d(TAG, "IntegrateDataRequest-----result----onHttpError------>" + statusCode);
                callback.onHttpError(callType, statusCode, cause);
            }
        });
    }

    @Override
    protected void handleResponse(Response<ResponseBody> response) {
        try {
            // Any exception while reading or reporting the body becomes an error report. It
            // carries the HTTP code, response code -1 and the exception message.
            String responseJson = BaseHttpRequest.readBodyString(response.getBody());
            reportSuccess(responseJson);
        } catch (Exception e) {
            FastLogUtils.d(TAG + "--parseResponseBody--error");
            reportError(response.getCode(), -1, e.getMessage());
        }
    }

    @Override
    protected void recordResult(int httpResponseCode, int responseCode, String errDesc, long interval) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpResponseCode);
        responseBean.setResponseCode(responseCode);
        responseBean.setRtnDesc_(errDesc);
        // With no DFX hook configured, the result is not reported anywhere.
        IDfxStoreApiHook dfxStoreApiHook = QuickAppManager.getInstance().getConfig().getDfxStoreApiHook();
        if (dfxStoreApiHook != null) {
            dfxStoreApiHook.dfxStoreReportBI(context, getApiPath(), getBaseUrl(), interval, responseBean);
        }
    }

    /**
     * Callback for building IntegrateDataRequest
     */
    public interface IntegrateDataCallback<T> {
        /**
         * onSuccess
         *
         * @param callType callType
         * @param result result
         */
        void onSuccess2(long callType, T result);

        /**
         * onFailure
         *
         * @param callType callType
         * @param httpResponseCode httpResponseCode
         * @param responseMessage responseMessage
         */
        void onFailure(long callType, int httpResponseCode, T responseMessage);

        /**
         * onHttpError
         *
         * @param callType callType
         * @param httpResponseCode httpResponseCode
         * @param throwable throwable
         */
        void onHttpError(long callType, int httpResponseCode, @Nullable Throwable throwable);
    }
}
