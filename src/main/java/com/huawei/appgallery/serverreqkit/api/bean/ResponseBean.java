/*
 * Holds the result of a server call. It records a transport-level responseCode, the server's
 * rtnCode_ and rtnDesc_, where the data came from (network or cache), DNS and HTTP status details,
 * and an error cause. parse fills fields from JSON text and only afterwards sets responseCode to
 * 0. isResponseSucc needs both codes to be 0, and the static helpers forward to the instance
 * methods.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;

import org.json.JSONObject;

public class ResponseBean extends JsonBean {
    /**
     * Values for responseCode and rtnCode_; OK and RTN_CODE_OK are both 0, and the HTTP-like
     * values sit beside local codes such as TIMEOUT.
     */
    public static final int ERROR = 1;
    public static final int NETWORK_ERROR = 3;
    public static final int NOT_AGREE_PROTOCOL_ERROR = -403;
    public static final int NOT_FOUND = 404;
    public static final int OK = 0;
    public static final int PARSE_ERROR = 4;
    public static final int PROTO_PARSE_ERROR = 20001;
    public static final int PROTO_TRANSFER_ERROR = 20002;
    public static final int READ_CACHE_ERROR = 6;
    public static final int REQ_PARAM_ERROR = 5;
    public static final int RTN_CODE_OK = 0;
    public static final int SERVER_DELAY_RETRY = 503;
    public static final int SERVER_UPGRADES_ERROR = 537;
    public static final int SERVICE_ZONE_NOT_SUPPORT_ERROR = -405;
    public static final int TIMEOUT = 2;
    private String originalData;
    private String rtnDesc_;
    private ResponseDataType responseType = ResponseDataType.FROM_NETWORK;
    /**
     * Starts at ERROR (1), so a bean that was never parsed or explicitly set reports failure.
     */
    private int responseCode = 1;
    /**
     * Starts at 0, so for a fresh bean success depends only on responseCode.
     */
    private int rtnCode_ = 0;
    private int dnsFailType = 0;
    private boolean dnsReachable = true;
    /**
     * -1 means no HTTP status was recorded.
     */
    private int httpStatusCode = -1;
    private ErrorCause errCause = ErrorCause.NORMAL;

    public enum ErrorCause {
        NORMAL,
        NO_NETWORK,
        JSON_ERROR,
        PARAM_ERROR,
        EMPTY_RESDATA,
        IO_EXCEPTION,
        CONNECT_EXCEPTION,
        UNKNOWN_EXCEPTION,
        SERVER_UPGRADES,
        NOT_AGREE_PROTOCOL,
        ZONE_NOT_SUPPORT,
        NSPKEY_EMPTY,
        NSPKEY_INVALID,
        NSPKEY_EXECPTION,
        SERVER_FLOW_CONTROL
    }

    public enum ResponseDataType {
        FROM_CACHE,
        REF_CACHE,
        UPDATE_CACHE,
        FROM_NETWORK
    }

    public ResponseDataType getResponseType() {
        return this.responseType;
    }

    public void setResponseType(ResponseDataType responseType) {
        this.responseType = responseType;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getRtnCode_() {
        return this.rtnCode_;
    }

    public void setRtnCode_(int rtnCode) {
        this.rtnCode_ = rtnCode;
    }

    public String getRtnDesc_() {
        return this.rtnDesc_;
    }

    public void setRtnDesc_(String rtnDesc) {
        this.rtnDesc_ = rtnDesc;
    }

    public int getDnsFailType() {
        return this.dnsFailType;
    }

    public void setDnsFailType(int dnsFailType) {
        this.dnsFailType = dnsFailType;
    }

    public boolean isDnsReachable() {
        return this.dnsReachable;
    }

    public void setDnsReachable(boolean dnsReachable) {
        this.dnsReachable = dnsReachable;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return this.httpStatusCode;
    }

    /**
     * Both codes must be 0; for example, responseCode 0 with rtnCode_ 5 gives false, and rtnCode_
     * 0 with the default responseCode 1 also gives false.
     */
    public boolean isResponseSucc() {
        return this.rtnCode_ == 0 && this.responseCode == 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("ResponseBean{");
        sb.append("responseType=");
        sb.append(this.responseType);
        sb.append(", responseCode=");
        sb.append(this.responseCode);
        sb.append(", rtnCode_=");
        sb.append(this.rtnCode_);
        sb.append(", dnsFailType=");
        sb.append(this.dnsFailType);
        sb.append(", dnsReachable=");
        sb.append(this.dnsReachable);
        sb.append(", errCause=");
        sb.append(this.errCause);
        sb.append('}');
        return sb.toString();
    }

    public ErrorCause getErrCause() {
        return this.errCause;
    }

    public void setErrCause(ErrorCause errCause) {
        this.errCause = errCause;
    }

    public String getOriginalData() {
        return this.originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    /**
     * The method argument is not used here. If the JSONObject constructor or fromJson throws, the
     * exception propagates before responseCode is set, so it keeps its earlier value.
     */
    public ResponseBean parse(String method, String jsonData) throws Exception {
        fromJson(new JSONObject(jsonData));
        setResponseCode(0);
        return this;
    }

    public static int getResponseCode(ResponseBean responseBean) {
        return responseBean.getResponseCode();
    }

    public static ResponseDataType getResponseType(ResponseBean responseBean) {
        return responseBean.getResponseType();
    }

    public static int getRtnCode_(ResponseBean responseBean) {
        return responseBean.getRtnCode_();
    }

    public static void setResponseCode(ResponseBean responseBean, int i) {
        responseBean.setResponseCode(i);
    }

    public static void setErrCause(ResponseBean responseBean, ErrorCause errorCause) {
        responseBean.setErrCause(errorCause);
    }

    public static void setHttpStatusCode(ResponseBean responseBean, int i) {
        responseBean.setHttpStatusCode(i);
    }

    public static void setResponseType(ResponseBean responseBean, ResponseDataType responseDataType) {
        responseBean.setResponseType(responseDataType);
    }

    /**
     * Forwards to the instance getSafeData so callers outside the class can get the loggable form.
     */
    public static String getSafeData(ResponseBean responseBean) {
        return responseBean.getSafeData();
    }
}
