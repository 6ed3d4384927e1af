/*
 * Requests the "appPopConfig" data through the "client.integrateData" method and hands back the
 * raw response text. request builds a fresh parameter map and passes it to requestAsync with an
 * adapter callback. That adapter forwards each outcome to the caller's SearchCallback along with
 * the caller's requestId. handleResponse reads the body into a string and passes it to
 * notifySuccess without parsing it.
 */
package com.huawei.fastapp.app.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.clientrequest.ClientApiRequest;
import com.huawei.fastapp.account.NetworkUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.HashMap;
import java.util.Map;

public class SearchCommonHttpRequest extends ClientApiRequest {

    private static final String TAG = "SearchCommonHttpRequest";

    /**
     * Outcome listener for request; every method receives the requestId given to request, so a
     * caller running several requests can tell their answers apart. In the shown use T is String,
     * so onFailure also receives the error text as T.
     */
    public interface SearchCallback<T> {
        void onSuccess3(long requestId, T response);

        void onFailure(long requestId, int code, T msg);

        void onHttpError(long requestId, int code, @Nullable Throwable throwable);
    }

    public SearchCommonHttpRequest(Context context) {
        super(context);
    }

    /**
     * Turns NetworkUtil's network name into the digit code sent as "net": "wifi" gives "1", "2g"
     * to "5g" give their own digit, and any other name falls to "0".
     */
    private String getNetType() {
        String netWorkType = NetworkUtil.getNetworkType(context);
        String netType;
        switch (netWorkType) {
            case "3g":
                netType = "3";
                break;
            case "4g":
                netType = "4";
                break;
            case "5g":
                netType = "5";
                break;
            case "wifi":
                netType = "1";
                break;
            case "2g":
                netType = "2";
                break;
            default:
                netType = "0";
                break;
        }
        return netType;
    }

    /**
     * A new map is built on each call, so "ts" carries the current time in milliseconds at the
     * moment request runs. "hash" and "labelHash" are always sent as "0", and the device id comes
     * from an HwDeviceIdEx built on the SdkContext context rather than on this request's context.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>(8);
        params.put("method", "client.integrateData");
        params.put("datas", "appPopConfig");
        params.put("sign",
            "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        params.put("hash", "0");
        params.put("labelHash", "0");
        params.put("net", getNetType());
        params.put("ts", "" + System.currentTimeMillis());
        params.put("ver", "1.1");
        HwDeviceIdEx deviceIdEx = new HwDeviceIdEx(SdkContext.getInstance().getContext());
        HwDeviceIdEx.UniqueId uniqueId = deviceIdEx.getUniqueId();
        params.put("deviceId", uniqueId.id);
        params.put("deviceIdType", "" + uniqueId.type);
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        return params;
    }

    /**
     * Starts the request without waiting for it; the result arrives later through callback. The
     * adapter maps success to onSuccess3, a text error to onFailure and a Throwable error to
     * onHttpError.
     */
    public void request(final long requestId, @NonNull final SearchCallback<String> callback) {
        FastAppLog.debug(TAG, TAG + "-----request-----开始----->");
        requestAsync(buildRequestParams(), new BaseHttpRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                FastAppLog.debug(TAG,
                    TAG + "-----result-----onSuccess----->" + response);
                callback.onSuccess3(requestId, response);
            }

            @Override
            public void notifyError(int errCode, String errContent) {
                FastAppLog.debug(TAG,
                    TAG + "-----result------onFail---->"
                        + errContent);
                callback.onFailure(requestId, errCode, errContent);
            }

            @Override
            public void notifyError(int errCode, @Nullable Throwable throwable) {
                FastAppLog.debug(TAG,
                    TAG + "-----result----onHttpError------>"
                        + errCode);
                callback.onHttpError(requestId, errCode, throwable);
            }
        });
    }

    @Override
    protected void handleResponse(ResponseBody responseBody) {
        try {
            String responseBodyString = BaseHttpRequest.readBody(responseBody);
            FastAppLog.debug(TAG,
                TAG + "-----result---------->" + responseBodyString);
            notifySuccess(responseBodyString);
        } catch (Exception e) {
            FastAppLog.debug(TAG + "--parseResponseBody--error");
        }
    }
}
