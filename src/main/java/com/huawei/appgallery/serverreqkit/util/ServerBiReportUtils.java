/*
 * Builds analytics events for server API calls and sends them through
 * HiAnalysisApi.onEventWithPrefix. reportAPIKPI sends a timing and size event under prefix "013".
 * reportApiError maps a failed response to an error code string, builds an underscore-joined
 * description and passes them to realReportApiError, which sends under prefix "000". Every value
 * is stored as a string in a LinkedHashMap, so fields keep their insertion order.
 */
package com.huawei.appgallery.serverreqkit.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.NetworkStateUtil;

import com.huawei.fastapp.RequestKeyCache;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

/**
 * Server bi report class.
 */

public class ServerBiReportUtils {

    public static final int REQUEST_TYPE_JSON = 0;
    public static final int REQUEST_TYPE_PROTOBUF = 1;

    private static final String TAG = "ServerBiReportUtils";

    private static final String OPERATION_TYPE = "3";
    private static final String CODE_SUFFIX_SERVERAPI_TIME = "013";
    private static final String CODE_SUFFIX_STORE = "000";
    private static final String KEY_CODE = "code";
    private static final String KEY_TIME = "time";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_ERROR_DESC = "error_desc";
    private static final String KEY_ERROR = "error";
    private static final String KEY_IS_FOREGROUND = "isForeground";
    private static final String KEY_WIFI_SIGNAL_LEVEL = "wifiSignalLevel";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_HTTP_STATUS_CODE = "status";
    private static final String KEY_OPERATIONTYPE = "operationType";
    private static final String KEY_DETAIL_ID = "detailID";
    private static final String RESPONSE_LENGTH = "taskSize";
    private static final String PARSE_TIME = "speed";
    private static final String REQUEST_TYPE = "type";

    /**
     * Base error codes; statusno200, other and responseerror are sent with "_" and a number
     * appended.
     */
    private interface ErrorCodeStore {
        String nonet = "10001";
        String timeout = "10002";
        String parseerror = "10003";
        String statusno200 = "10004";
        String other = "10005";
        String responseerror = "10006";
    }

    /**
     * For example, rtnCode 7 gives "10005_7".
     */
    private static String get10005CodeStr(int rtnCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(ErrorCodeStore.other);
        sb.append("_");
        sb.append(rtnCode);
        return sb.toString();
    }

    /**
     * For example, responseCode 5 gives "10006_5".
     */
    private static String get10006CodeStr(int responseCode) {
        StringBuilder sb = new StringBuilder();
        sb.append(ErrorCodeStore.responseerror);
        sb.append("_");
        sb.append(responseCode);
        return sb.toString();
    }

    /**
     * Response codes 3, 2 and 4 map to the fixed no-network, timeout and parse codes. Any other
     * code depends on the HTTP status: for example, responseCode 1 with status 503 gives
     * "10004_503", while status 200 gives "10006_1".
     */
    @NonNull
    private static String getResponseErrorCode(ResponseBean responseBean, int responseCode) {
        String errorCode;
        switch (responseCode) {
            case 3:
                errorCode = ErrorCodeStore.nonet;
                break;
            case 2:
                errorCode = ErrorCodeStore.timeout;
                break;
            case 4:
                errorCode = ErrorCodeStore.parseerror;
                break;
            default:
                int status = responseBean.getHttpStatusCode();
                // A status of 200 or -1 does not account for the failure, so the response code is
                // recorded instead of the status.
                if (status == HttpURLConnection.HTTP_OK || status == -1) {
                    errorCode = get10006CodeStr(responseCode);
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ErrorCodeStore.statusno200);
                    sb.append("_");
                    sb.append(status);
                    errorCode = sb.toString();
                }
                break;
        }
        return errorCode;
    }

    /**
     * get uri the useful field
     * eg:aabb:/openapi/apiGW?method=xxx&serviceType=0&uri=aabb&reqBody="" return aabb
     */
    private static String getUri(String url) {
        // Example: for "m?uri=abc", "uri=" starts at 2, so start is 6, and with no '&' following
        // the result is "abc".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int length = url.length();
        int uriStartIdx = url.indexOf("uri=");
        if (uriStartIdx == -1) {
            return "";
        }
        int uriEndIdx = url.indexOf('&', uriStartIdx);
        // "uri=" at the very end with no value after it yields an empty string.
        if (uriEndIdx == -1 && uriStartIdx + 4 >= length) {
            return "";
        }
        int start = uriStartIdx + 4;
        if (uriEndIdx == -1) {
            return url.substring(start);
        }
        return url.substring(start, uriEndIdx);
    }

    /**
     * API HA巡检接口
     */
    private static void realReportApiError(String errorCode, String errDesc, String error, String isForeground, String status,
                                           String code, String time, String wifiSignalLevel) {
        // The version name is read at report time and sent together with the fixed operation type
        // "3".
        final Context context = AppContextHolder.getInstance().getContext();
        String appVersion = DeviceInfoUtil.getClientVersionName(context);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_ERROR_CODE, errorCode);
        map.put(KEY_ERROR_DESC, errDesc);
        map.put(KEY_ERROR, error);
        map.put(KEY_IS_FOREGROUND, isForeground);
        map.put(KEY_HTTP_STATUS_CODE, status);
        map.put(KEY_CODE, code);
        map.put(KEY_TIME, time);
        map.put(KEY_WIFI_SIGNAL_LEVEL, wifiSignalLevel);
        map.put(KEY_VERSION_NAME, appVersion);
        map.put(KEY_OPERATIONTYPE, OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_STORE, map);
    }

    /**
     * Reports api cost time.
     */
    public static void reportAPIKPI(String methodName, long costTime, int type, long speed, long respLength, String uri) {
        Context context = AppContextHolder.getInstance().getContext();
        String appVersion = DeviceInfoUtil.getClientVersionName(context);
        // The code joins the request key cached for the default service type, the method name and
        // the cost, e.g. key K, method "getX" and 120 ms give "K_getX_120".
        String error_code = RequestKeyCache.getInstance().get(AppStoreType.getDefaultServiceType()) + "_" + methodName
                + "_" + costTime;
        int wifiSignalLevel = NetworkStateUtil.getWifiSignalLevel(context);
        int isForeground = ActivityStateUtils.isAppForeground(context) ? 1 : 0;

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(KEY_ERROR_CODE, error_code);
        map.put(KEY_WIFI_SIGNAL_LEVEL, wifiSignalLevel + "");
        map.put(KEY_IS_FOREGROUND, isForeground + "");
        map.put(KEY_TIME, costTime + "");
        map.put(KEY_CODE, methodName);
        map.put(KEY_VERSION_NAME, appVersion);
        map.put(KEY_OPERATIONTYPE, OPERATION_TYPE);
        // detailID carries only the uri parameter extracted from the given URL, or empty if it has
        // none.
        map.put(KEY_DETAIL_ID, getUri(uri));
        map.put(REQUEST_TYPE, type + "");
        map.put(PARSE_TIME, speed + "");
        map.put(RESPONSE_LENGTH, respLength + "");
        HiAnalysisApi.onEventWithPrefix(CODE_SUFFIX_SERVERAPI_TIME, map);
    }

    /**
     * A response code takes precedence over rtnCode. Codes 20001 and 20002 are sent as they are,
     * other nonzero response codes go through getResponseErrorCode, and rtnCode is consulted only
     * when the response code is 0.
     */
    public static void reportApiError(ResponseBean responseBean, RequestBean requestBean, long costTime) {
        String errorCode = "";
        int responseCode = responseBean.getResponseCode();
        int rtnCode = responseBean.getRtnCode_();
        int httpStatusCode = responseBean.getHttpStatusCode();
        // When both codes are 0 nothing is reported.
        if (responseCode != 0 || rtnCode != 0) {
            //contains rtncode != 0
            if (responseCode == 20001
                    || responseCode == 20002) {
                errorCode = String.valueOf(responseCode);
            } else if (responseCode != 0) {
                errorCode = getResponseErrorCode(responseBean, responseCode);
                // A 404 status is stored as the DNS fail type before the description is built, so
                // it appears in that description.
                if (httpStatusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    responseBean.setDnsFailType(HttpURLConnection.HTTP_NOT_FOUND);
                }
            } else if (rtnCode != 0) {
                // Return codes 1022, 1021, 1012 and 1011 are sent verbatim; any other code becomes
                // "10005_" plus the code, e.g. 500 gives "10005_500".
                switch (rtnCode) {
                    case 1022:
                        errorCode = String.valueOf(rtnCode);
                        break;

                    case 1021:
                        errorCode = String.valueOf(rtnCode);
                        break;

                    case 1012:
                        errorCode = String.valueOf(rtnCode);
                        break;

                    case 1011:
                        errorCode = String.valueOf(rtnCode);
                        break;

                    default:
                        errorCode = get10005CodeStr(rtnCode);
                        break;
                }
            }
            // The description is method_url_wifiLevel_dnsReachable(1 or 0)_dnsFailType_cause.
            // Underscores are stripped from the cause name (ZONE_NOT_SUPPORT becomes
            // ZONENOTSUPPORT) so it stays a single underscore-separated segment.
            StringBuilder sb = new StringBuilder();
            sb.append(requestBean.getMethod_()).append("_").append(RequestBean.getReqUrl(requestBean)).append("_")
                    .append(NetworkStateUtil.getWifiSignalLevel(AppContextHolder.getInstance().getContext()))
                    .append("_").append(responseBean.isDnsReachable() ? "1" : "0").append("_").
                    append(responseBean.getDnsFailType()).append("_")
                    .append(responseBean.getErrCause().name().replace("_", ""));
            String errDesc = sb.toString();
            String httpStatus = "" + httpStatusCode;
            String code = requestBean.getMethod_();
            String time = costTime + "";
            String isForeground = ActivityStateUtils.isAppForeground(AppContextHolder.getInstance().getContext()) ? "1" : "0";
            String wifiSignalLevel = NetworkStateUtil.getWifiSignalLevel(AppContextHolder.getInstance().getContext()) + "";
            // The error field carries the raw rtnCode, and the code field carries the method name.
            realReportApiError(errorCode, errDesc, rtnCode + "", isForeground, httpStatus, code, time, wifiSignalLevel);
        }
    }

}
