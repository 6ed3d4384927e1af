/*
 * Builds and sends this module's HTTP requests through one shared client and runs the two-step
 * carrier token fetch. The singleton keeps the context and client from the first getHttpClient
 * call. Until then context is null, so isTelecom is false. getTelecomToken first POSTs a JSON
 * request to get a token URL and caches that URL for the life of the instance. It then GETs the
 * token from that URL. Each step reports through ReportUtil, and on I/O failure update callbacks
 * are handed to the handler's reTry.
 */
package com.huawei.hms.framework.wlac.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;
import com.huawei.hms.framework.network.restclient.hwhttp.MediaType;
import com.huawei.hms.framework.network.restclient.hwhttp.Request;
import com.huawei.hms.framework.network.restclient.hwhttp.RequestBody;
import com.huawei.hms.framework.network.restclient.hwhttp.Response;
import com.huawei.hms.framework.network.restclient.hwhttp.Submit;
import com.huawei.hms.framework.network.util.ContextUtil;
import com.huawei.hms.framework.wlac.WLACManager;
import com.huawei.hms.framework.wlac.acce.AccelerateTimeout;
import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.wrap.RequestInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClientManager {
    private static final String TAG = "HttpClientManager";
    private static final HttpClientManager INSTANCR = new HttpClientManager();
    private Context context;
    private HttpClient httpClient;
    private String telecomTokenUrl;

    private String addPath(String url, boolean original) {
        return url.contains("/wirelessaccelerate") ? url : !original ? new StringBuilder().append(url).append(ContantsUtil.getURLGETPATH(this.context)).toString() : new StringBuilder().append(url).append(ContantsUtil.getURLPATH(this.context)).toString();
    }

    public static HttpClientManager getInstance() {
        return INSTANCR;
    }

    /**
     * The parameter is the server endpoint for the POST; the field of the same name holds the
     * token URL parsed from the response, and only the field is returned. A non-empty cached value
     * skips the request, so later calls reuse the first token URL.
     */
    private String getTelecomTokenUrl(String telecomTokenUrl, AccelerateTimeout accelerateRequest, Map<String, String> exceptionHeader) {
        RequestInfo requestInfo;
        String cachedUrl = this.telecomTokenUrl;
        if (cachedUrl == null || "".equals(cachedUrl)) {
            requestInfo = new RequestInfo();
            requestInfo.setRequestMethod("POST");
            if (accelerateRequest.getAppInfo() != null) {
                requestInfo.setKeyAttenstation(accelerateRequest.getAppInfo().getKeyAtestation());
                requestInfo.setDeviceCertificate(accelerateRequest.getAppInfo().getDeviceCertificate());
            }
            requestInfo.setInstanceId(Contants.DEFAULT_STRING_CONST);
            requestInfo.setTraceId(exceptionHeader.get(Contants.TRACE_ID));
            requestInfo.setPrivateIpAddress(accelerateRequest.getServerInfo().getSourceIp());
            String mReqJson = WLACUtil.generateReqestJson(requestInfo, exceptionHeader.get(Contants.TIMESTAMP), true);
            Logger.v(TAG, "reqBody : " + mReqJson);
            // Passing false makes addPath append URL_GET_PATH even though this request is a POST.
            Request tRequest = getInstance().getRequest(telecomTokenUrl, mReqJson, "POST", false, exceptionHeader);
            try {
                Submit call = getInstance().getHttpClient(this.context).newSubmit(tRequest);
                Response response = call.execute();
                String responseJson = StringUtils.byte2Str(response.getBody().bytes());
                AccelerationResponse accelerationResponse = WLACUtil.parseJsonString(requestInfo, responseJson);
                // The response status is stored on the handler before the token URL is cached, and
                // the report carries the parsed result code.
                WLACManager.getInstance().getAccelerateDealHandler().setWlacStatus(accelerationResponse.getAccelerateStatus());
                this.telecomTokenUrl = WLACUtil.parseTokenUrl(responseJson);
                ReportUtil.report(accelerateRequest, Contants.API_IFSUPPORT, response, call, accelerationResponse.getResultCode());
            } catch (IOException e) {
                Logger.v(TAG, "has error when request to server,and the error is:" + e);
                if (accelerateRequest.getCallBack() instanceof WLACManager.UpdateAccelerationCallBack) {
                    Logger.w(TAG, "the automaticly update is failure!");
                    WLACManager.getInstance().getAccelerateDealHandler().reTry(accelerateRequest);
                }
            }
        }
        return this.telecomTokenUrl;
    }

    public String buildFullUrl(String relativeUrl, boolean original) {
        String fullUrl;
        if (BasicUtil.checkNull(relativeUrl)) {
            return relativeUrl;
        }
        if (relativeUrl.startsWith("http:") || relativeUrl.startsWith("https:")) {
            fullUrl = relativeUrl;
        } else {
            Logger.i(TAG, "the url don't contain http and https,and add https for it !");
            fullUrl = "https://" + relativeUrl;
        }
        return addPath(fullUrl, original);
    }

    /**
     * Only the first call initialises the client. Contexts passed later are ignored, and the first
     * one is also handed to ContextUtil.
     */
    public HttpClient getHttpClient(Context context) {
        if (this.httpClient == null) {
            ContextUtil.setContext(context);
            this.context = context;
            this.httpClient = HttpClientGlobalInstance.getInstance().init(context).getHttpClient();
        }
        return this.httpClient;
    }

    /**
     * The header map must be non-null, and its trace id is recorded as a parameter. Only entries
     * whose key and value are both non-null and non-empty become headers. The body is always JSON,
     * and openChannelBinding reaches addPath as its original flag.
     */
    public Request getRequest(String url, String reqBody, String method, boolean openChannelBinding, Map<String, String> header) {
        Request.Builder builder = new Request.Builder();
        Map<String, String> paramMap = new HashMap<>(16);
        paramMap.put(Contants.TRACE_ID, header.get(Contants.TRACE_ID));
        builder.recordParamMap(paramMap);
        builder.url(buildFullUrl(url, openChannelBinding));
        builder.method(method);
        builder.requestBody(RequestBody.create(MediaType.get("application/json"), reqBody));
        for (Map.Entry<String, String> entry : header.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!BasicUtil.checkNull(key) && !BasicUtil.checkNull(value)) {
                builder.addHeader(entry.getKey(), entry.getValue());
                Logger.v(TAG, "key : " + entry.getKey() + " value : " + entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Returns null when no token URL is available or the GET fails. Otherwise it returns
     * parseToken's result and sets STATUS_TOKEN_FAIL on the handler when that result is null or
     * empty. The token is passed to ReportUtil as the result.
     */
    public String getTelecomToken(String telecomTokenUrl, AccelerateTimeout accelerateRequest, Map<String, String> exceptionHeader) {
        String telecomTokenUrlUrl = getTelecomTokenUrl(telecomTokenUrl, accelerateRequest, exceptionHeader);
        if (TextUtils.isEmpty(telecomTokenUrlUrl)) {
            Logger.w(TAG, "get appid Fail from wlac server");
            return null;
        }
        Request.Builder builder = new Request.Builder();
        Map<String, String> paramMap = new HashMap<>(Contants.MAPDEFAULTSIZE);
        paramMap.put(Contants.TRACE_ID, exceptionHeader.get(Contants.TRACE_ID));
        builder.recordParamMap(paramMap);
        // The token URL is used as given; it skips buildFullUrl, so no scheme or path is added.
        builder.url(telecomTokenUrlUrl);
        builder.method("GET");
        Request tRequest = builder.build();
        Logger.v(TAG, "get telecom token tRequest  " + tRequest.toString());
        try {
            Submit call = getInstance().getHttpClient(this.context).newSubmit(tRequest);
            Response response = call.execute();
            String responseJson = StringUtils.byte2Str(response.getBody().bytes());
            String token = WLACUtil.parseToken(responseJson);
            if (BasicUtil.checkNull(token)) {
                WLACManager.getInstance().getAccelerateDealHandler().setWlacStatus(Contants.STATUS_TOKEN_FAIL);
            }
            ReportUtil.report(accelerateRequest, Contants.API_TELECOM, response, call, token);
            return token;
        } catch (IOException e) {
            Logger.w(TAG, "has error when request to telecom server");
            if (accelerateRequest.getCallBack() instanceof WLACManager.UpdateAccelerationCallBack) {
                Logger.w(TAG, "the automaticly update is failure!");
                WLACManager.getInstance().getAccelerateDealHandler().reTry(accelerateRequest);
            }
            return null;
        }
    }

    /**
     * False until getHttpClient has stored a context; after that, true only when getMNC returns
     * its third carrier label.
     */
    public boolean isTelecom() {
        Context context = this.context;
        return context != null && TextUtils.equals(BasicUtil.getMNC(context), "China_Telecom");
    }
}
