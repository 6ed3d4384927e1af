/*
 * Carries two separate status values: responseCode, taken from OK through REQ_PARAM_ERROR, and
 * rtnCode_, where 0 means success. A new instance reads as failed by responseCode (ERROR) but as
 * successful by rtnCode_ (RTN_CODE_OK), so it counts as OK only after responseCode is set to OK.
 * Neither setter checks its argument's range.
 */
package com.huawei.appgallery.agreement.api.bean;

public class BaseResponse {
    /**
     * 正常
     */
    public static final int OK = 0;
    /**
     * 错误
     */
    public static final int ERROR = 1;
    /**
     * 网络超时
     */
    public static final int TIMEOUT = 2;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 3;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 4;
    /**
     * 请求参数错误
     */
    public static final int REQ_PARAM_ERROR = 5;
    /**
     * rtnCode_=0 请求成功
     */
    public static final int RTN_CODE_OK=0;
    /**
     * 返回给业务层的状态码，用于业务层判断，默认为ERROR
     */
    private int responseCode = ERROR;


    /**
     * 返回的状态码，0:成功，其余:错误码。
     */
    private int rtnCode_ = RTN_CODE_OK;

    public int getResponseCode() {
        return responseCode;
    }

    public int getRtnCode_() {
        return rtnCode_;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setRtnCode_(int rtnCode_) {
        this.rtnCode_ = rtnCode_;
    }
}
